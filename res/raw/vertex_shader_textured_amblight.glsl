// Vertex shader: textured mesh with world-space position and normal for lighting.
uniform mat4 u_MVPMatrix;
uniform mat4 u_ModelMatrix;
attribute vec4 a_Position;
attribute vec2 a_TexCoordinate;
attribute vec3 a_Normal;
varying vec2 v_TexCoordinate;
varying vec3 v_WorldPos;
varying vec3 v_Normal;

void main() {
    mat3 model3 = mat3(u_ModelMatrix[0].xyz, u_ModelMatrix[1].xyz, u_ModelMatrix[2].xyz);
    v_TexCoordinate = a_TexCoordinate;
    v_WorldPos = vec3(u_ModelMatrix * a_Position);
    v_Normal = model3 * a_Normal;
    gl_Position = u_MVPMatrix * a_Position;
}
