// Blurs the original (u_texture1) and lays the sharp crop (u_texture2) over it by its alpha.
precision mediump float;
uniform sampler2D u_texture1;
uniform sampler2D u_texture2;
uniform float blur_value;
varying vec2 v_texCoords;

void main() {
    // The spread between samples grows with blur_value (2.6 to 6.0 from the seek bar).
    float spread = blur_value * 0.0015;
    vec4 sum = vec4(0.0);
    float total = 0.0;
    for (int x = -4; x <= 4; x++) {
        for (int y = -4; y <= 4; y++) {
            vec2 offset = vec2(float(x), float(y));
            float weight = 1.0 - length(offset) / 6.0;
            sum += texture2D(u_texture1, v_texCoords + offset * spread) * weight;
            total += weight;
        }
    }
    vec4 blurred = sum / total;
    // Texture colours are premultiplied by alpha.
    vec4 crop = texture2D(u_texture2, v_texCoords);
    gl_FragColor = vec4(blurred.rgb * (1.0 - crop.a) + crop.rgb, 1.0);
}
