// Fragment shader: textured mesh tinted by u_MeshColor.
precision mediump float;
uniform sampler2D u_Texture;
uniform vec4 u_MeshColor;
varying vec2 v_TexCoordinate;

void main() {
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate) * u_MeshColor;
}
