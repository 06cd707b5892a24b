void main() {
    oc_transform();
}
