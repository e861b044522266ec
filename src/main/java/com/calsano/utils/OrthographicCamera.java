package com.calsano.utils;

import android.opengl.Matrix;

/**
 * A 2D camera: combined maps the viewport, centred on position, onto clip space.
 */
public class OrthographicCamera {

    public float viewportWidth, viewportHeight;
    /**
     * Final, so callers change it in place; update() must follow.
     */
    public final Vector3 position = new Vector3();
    public final Matrix4 combined = new Matrix4();

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /**
     * Must run after the viewport or position changes. Depth runs from -1 to 1, so meshes at z = 0
     * sit midway.
     */
    public void update() {
        // Example: an 800x480 viewport at position 400,240 maps x 0..800 and y 0..480 onto -1..1.
        float halfWidth = viewportWidth / 2;
        float halfHeight = viewportHeight / 2;
        Matrix.orthoM(combined.getMatrix(), 0,
                position.x - halfWidth, position.x + halfWidth,
                position.y - halfHeight, position.y + halfHeight, -1, 1);
    }
}
