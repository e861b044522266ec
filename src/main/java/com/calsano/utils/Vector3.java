package com.calsano.utils;

/**
 * A 3D vector whose operations change it in place and return it, so that calls can be chained.
 */
public class Vector3 {

    /**
     * Shared by every tmp() call, so a copy holds only until the next tmp() anywhere.
     */
    private static final Vector3 scratch = new Vector3();

    public float x, y, z;

    public Vector3 set(Vector3 v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 sub(Vector3 v) {
        return set(x - v.x, y - v.y, z - v.z);
    }

    public Vector3 scl(float s) {
        return set(x * s, y * s, z * s);
    }

    /**
     * Scales to length 1; a zero vector becomes NaN.
     */
    public Vector3 nor() {
        // Example: (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0).
        return scl(1f / (float) Math.sqrt(x * x + y * y + z * z));
    }

    /**
     * Sets this to the cross product this x v.
     */
    public Vector3 crs(Vector3 v) {
        // The arguments are evaluated before set writes, so v may be this vector itself.
        return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    /**
     * A scratch copy of this vector, so it can be changed without touching this one.
     */
    public Vector3 tmp() {
        // Two live tmp() results are the same object, so the second overwrites the first.
        return scratch.set(this);
    }
}
