// Fragment shader: water texture moved by a background wave and the rings of three drops.
precision mediump float;
uniform sampler2D u_Texture;
uniform vec4 u_MeshColor;
uniform vec3 u_Fon_Params;
uniform vec3 u_Drop_Params;
uniform vec3 u_Drop0;
uniform vec3 u_Drop1;
uniform vec3 u_Drop2;
varying vec2 v_TexCoordinate;
varying vec2 v_WorldPos;

vec2 dropOffset(vec3 drop) {
    vec2 d = v_WorldPos - drop.xy;
    float dist = length(d);
    if (dist >= u_Drop_Params.x || dist <= 0.0) {
        return vec2(0.0);
    }
    float wave = drop.z * (1.0 - dist / u_Drop_Params.x) * sin(dist / u_Drop_Params.y + u_Drop_Params.z);
    return wave * (d / dist);
}

void main() {
    vec2 offset = u_Fon_Params.y * sin(v_WorldPos / u_Fon_Params.z + u_Fon_Params.x);
    offset += dropOffset(u_Drop0) + dropOffset(u_Drop1) + dropOffset(u_Drop2);
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate + offset) * u_MeshColor;
}
