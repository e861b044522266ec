// Vertex shader shared by the blur and the normal pass.
attribute vec4 a_position;
attribute vec2 a_texCoords;
uniform mat4 combined;
varying vec2 v_texCoords;

void main() {
    v_texCoords = a_texCoords;
    gl_Position = combined * a_position;
}
