// Texture x tint x (vertex colour) x lightmap x diffuse lighting.
uniform vec2 u_LightCoord;
uniform float u_VertexColor;
uniform sampler2D u_Lightmap;

OC_VARYING vec4 v_Color;
OC_VARYING vec3 v_Light;

void main() {
    vec4 color = OC_TEX(u_Texture, v_TexCoord) * u_Color * mix(vec4(1.0), v_Color, u_VertexColor);
    vec3 lightmap = OC_TEX(u_Lightmap, (u_LightCoord + 8.0) / 256.0).rgb;
    oc_output(vec4(color.rgb * lightmap * v_Light, color.a));
}
