// Vertex shader: textured water surface, passes world xy for the wave effect.
uniform mat4 u_MVPMatrix;
uniform mat4 u_ModelMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;
varying vec2 v_WorldPos;

void main() {
    v_TexCoordinate = a_TexCoordinate;
    v_WorldPos = (u_ModelMatrix * a_Position).xy;
    gl_Position = u_MVPMatrix * a_Position;
}
