// Draws the blurred framebuffer's texture as it is. Its rows run bottom-up, unlike a bitmap's,
// so the mesh's flipped t coordinate is turned back.
precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texCoords;

void main() {
    gl_FragColor = texture2D(u_texture, vec2(v_texCoords.x, 1.0 - v_texCoords.y));
}
