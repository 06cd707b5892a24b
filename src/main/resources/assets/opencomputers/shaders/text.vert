// The unit quad scaled to the whole screen; v_TexCoord spans the cell grid.
void main() {
    oc_transform();
}
