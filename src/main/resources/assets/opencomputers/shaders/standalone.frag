// Fragment prelude shared by all programs: sampling, cut-out, fog and output.
#ifdef OC_CORE
#define OC_VARYING in
#define OC_TEX texture
out vec4 o_Color;
#define OC_OUTPUT o_Color
#else
#define OC_VARYING varying
#define OC_TEX texture2D
#define OC_OUTPUT gl_FragColor
#endif

OC_VARYING vec2 v_TexCoord;
OC_VARYING float v_FogDist;

uniform sampler2D u_Texture;
uniform float u_AlphaRef;
// (mode: 0 none, 1 linear, 2 exp, 3 exp2; start; end; density)
uniform vec4 u_Fog;
uniform vec3 u_FogColor;
#ifdef OC_TINTED
uniform vec4 u_Color;
#endif

float oc_fogFactor() {
    if (u_Fog.x < 0.5) return 1.0;
    if (u_Fog.x < 1.5) return clamp((u_Fog.z - v_FogDist) / max(u_Fog.z - u_Fog.y, 1e-4), 0.0, 1.0);
    float e = u_Fog.w * v_FogDist;
    return u_Fog.x < 2.5 ? exp(-e) : exp(-e * e);
}

// Alpha cut-out, then fog (alpha kept), then the write.
void oc_output(vec4 color) {
    if (color.a < u_AlphaRef) discard;
    OC_OUTPUT = vec4(mix(u_FogColor, color.rgb, oc_fogFactor()), color.a);
}
