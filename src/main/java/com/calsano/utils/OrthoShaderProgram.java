package com.calsano.utils;

import android.opengl.GLES20;

import com.utils.Debug;

import java.nio.FloatBuffer;

/**
 * A linked GLES 2.0 program made of one vertex and one fragment shader. It must be built and used
 * on the GL thread, with a current context.
 */
public class OrthoShaderProgram {

    private static final String TAG = "OrthoShaderProgram";

    private final int program;

    /**
     * A compile or link failure is only logged, with GL's info log; the program then draws
     * nothing.
     */
    public OrthoShaderProgram(String vertexShader, String fragmentShader) {
        // The id is kept even when linking fails, so begin() still binds the failed program.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Debug.showLogWithCustomTag(TAG, "link failed: ", GLES20.glGetProgramInfoLog(program));
        }
    }

    /**
     * Returns the shader id whether or not it compiled, so attaching never gets a missing id.
     */
    private int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Debug.showLogWithCustomTag(TAG, "compile failed: ", GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    /**
     * Blends by the source's alpha: src * a + dst * (1 - a).
     */
    public void enableBlending() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // This is GL state, not program state: it stays on for every program until
        // disableBlending.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void disableBlending() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Uniform setters act on the program in use, so they go between begin() and end().
     */
    public void setUniformMatrix(String name, Matrix4 matrix) {
        // The name is looked up on every call; an unknown name gives -1, which GL ignores.
        GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix.getMatrix(), 0);
    }

    /**
     * Takes a location from fetchUniformLocation, so repeated sets skip the name lookup.
     */
    public void setUniformf(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    /**
     * -1 when the program has no active uniform of that name.
     */
    public int fetchUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public int fetchAttributeLocation(String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    /**
     * GL reads the buffer from its current position, which must be 0.
     */
    public void setVertexAttribute(int handle, int size, int type, boolean normalize, int stride, FloatBuffer buffer) {
        // GL reads this client buffer at draw time, so its contents must stay unchanged until
        // then.
        GLES20.glVertexAttribPointer(handle, size, type, normalize, stride, buffer);
    }

    public void enableVertexAttribute(int handle) {
        GLES20.glEnableVertexAttribArray(handle);
    }

    public void disableVertexAttribute(int handle) {
        GLES20.glDisableVertexAttribArray(handle);
    }
}
