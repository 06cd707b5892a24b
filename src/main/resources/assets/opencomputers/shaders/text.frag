// Decodes the screen's cells (TextCells) from the sheet and draws each cell's
// half glyph tile from the atlas.
uniform vec4 u_Cells;      // (first cell, 0, columns, lines)
uniform float u_Fade;
uniform float u_Smooth;
uniform vec2 u_GlyphScale; // atlas pixels to UV
uniform sampler2D u_Glyphs;

// Glyph coverage at the centre of atlas pixel p.
float oc_glyph(vec2 p) {
    return OC_TEX(u_Glyphs, (p + 0.5) * u_GlyphScale).a;
}

void main() {
    vec2 grid = v_TexCoord * u_Cells.zw;
    vec2 cell = min(floor(grid), u_Cells.zw - 1.0);
    vec2 f = grid - cell;

    // The cell's two texels in the sheet.
    float index = u_Cells.x + cell.y * u_Cells.z + cell.x;
    vec2 texel = vec2(mod(index, OC_STRIDE) * 2.0, floor(index / OC_STRIDE)) + 0.5;
    vec2 sheet = vec2(OC_SHEET_WIDTH, OC_SHEET_HEIGHT);
    vec4 t0 = OC_TEX(u_Texture, texel / sheet);
    vec4 t1 = OC_TEX(u_Texture, (texel + vec2(1.0, 0.0)) / sheet);
    vec2 bytes = floor(t0.xy * 255.0 + 0.5);
    float slot = bytes.x + mod(bytes.y, OC_RIGHT_HALF) * 256.0;
    float right = step(OC_RIGHT_HALF, bytes.y);

    // The cell covers half a tile: size pixels at origin.
    vec2 size = vec2(OC_GLYPH_SIZE * 0.5, OC_GLYPH_SIZE);
    vec2 origin = vec2(mod(slot, OC_GLYPH_COLUMNS), floor(slot / OC_GLYPH_COLUMNS)) * OC_GLYPH_SIZE
        + vec2(right * size.x, 0.0);
    vec2 p = f * size;
    float sharp = oc_glyph(origin + min(floor(p), size - 1.0));

    // Manual bilinear between the four nearest pixel centres, kept inside the cell.
    vec2 q = p - 0.5;
    vec2 w = q - floor(q);
    vec2 lo = origin + max(floor(q), 0.0);
    vec2 hi = origin + min(floor(q) + 1.0, size - 1.0);
    float soft = mix(mix(oc_glyph(lo), oc_glyph(vec2(hi.x, lo.y)), w.x),
                     mix(oc_glyph(vec2(lo.x, hi.y)), oc_glyph(hi), w.x), w.y);

    float coverage = mix(sharp, soft, u_Smooth);
    vec3 foreground = vec3(t0.zw, t1.x);
    vec3 background = t1.yzw;
    oc_output(vec4(mix(background, foreground, coverage), u_Fade));
}
