// Texture tinted by u_Color.
void main() {
    oc_output(OC_TEX(u_Texture, v_TexCoord) * u_Color);
}
