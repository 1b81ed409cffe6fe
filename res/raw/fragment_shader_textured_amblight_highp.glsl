// Fragment shader (highp): textured mesh lit by ambient plus diffuse light from a point.
precision highp float;
uniform sampler2D u_Texture;
uniform vec4 u_MeshColor;
uniform vec3 u_AmbientLightPosition;
varying vec2 v_TexCoordinate;
varying vec3 v_WorldPos;
varying vec3 v_Normal;

void main() {
    vec4 color = texture2D(u_Texture, v_TexCoordinate) * u_MeshColor;
    vec3 toLight = normalize(u_AmbientLightPosition - v_WorldPos);
    float light = 0.5 + 0.5 * max(dot(normalize(v_Normal), toLight), 0.0);
    gl_FragColor = vec4(color.rgb * light, color.a);
}
