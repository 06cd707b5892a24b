// Vertex prelude shared by all programs: inputs, transform and fog distance
// for both dialects (OC_CORE: no built-ins, generic attributes and u_MVP).
#ifdef OC_CORE
layout(location = 0) in vec3 a_Position;
layout(location = 1) in vec2 a_TexCoord;
layout(location = 2) in vec4 a_Color;
layout(location = 3) in vec3 a_Normal;
uniform mat4 u_MVP;
#define OC_VARYING out
#define OC_TEXCOORD a_TexCoord
#define OC_COLOR a_Color
#else
uniform mat4 u_ModelMatrix;
#define OC_VARYING varying
#define OC_TEXCOORD gl_MultiTexCoord0.xy
#define OC_COLOR gl_Color
#endif

OC_VARYING vec2 v_TexCoord;
OC_VARYING float v_FogDist;

// Sets gl_Position, v_TexCoord and v_FogDist.
void oc_transform() {
#ifdef OC_CORE
    gl_Position = u_MVP * vec4(a_Position, 1.0);
    v_FogDist = gl_Position.w;
#else
    gl_Position = gl_ModelViewProjectionMatrix * u_ModelMatrix * gl_Vertex;
    v_FogDist = length((gl_ModelViewMatrix * u_ModelMatrix * gl_Vertex).xyz);
#endif
    v_TexCoord = OC_TEXCOORD;
}
