// Per-vertex diffuse lighting from the two fixed-function lights:
// ambient 0.4 plus each light's diffuse colour times max(n . l, 0).
#ifdef OC_CORE
uniform mat3 u_NormalMatrix;
uniform vec3 u_LightDir[2];
uniform vec3 u_LightDiffuse[2];
#endif

OC_VARYING vec4 v_Color;
OC_VARYING vec3 v_Light;

void main() {
    oc_transform();
    v_Color = OC_COLOR;
#ifdef OC_CORE
    vec3 n = normalize(u_NormalMatrix * a_Normal);
    vec3 l0 = u_LightDir[0], l1 = u_LightDir[1];
    vec3 d0 = u_LightDiffuse[0], d1 = u_LightDiffuse[1];
#else
    vec3 n = normalize(gl_NormalMatrix * mat3(u_ModelMatrix) * gl_Normal);
    vec3 l0 = gl_LightSource[0].position.xyz, l1 = gl_LightSource[1].position.xyz;
    vec3 d0 = gl_LightSource[0].diffuse.rgb, d1 = gl_LightSource[1].diffuse.rgb;
#endif
    vec3 light = vec3(0.4)
        + max(dot(n, normalize(l0)), 0.0) * d0
        + max(dot(n, normalize(l1)), 0.0) * d1;
    v_Light = min(light, 1.0);
}
