/*
 * Holds the usage, component count and alias of a shader input and looks up its location in an
 * OrthoShaderProgram by that alias.
 */
package com.calsano.utils;

import java.nio.FloatBuffer;

public class VertexAttribute{
    int usage;
    int numberOfComponents;
    String alias;
    int handle;
    int stride;
    FloatBuffer buffer;
    public VertexAttribute(int usage, int numberOfComponents, String alias) {
        this.numberOfComponents = numberOfComponents;
        this.alias = alias;
        this.usage = usage;
    }

    /**
     * Both fetch methods write the same handle field, so it holds whichever location was looked up
     * last.
     */
    public void fetchUniform(OrthoShaderProgram program){
        handle = program.fetchUniformLocation(alias);
    }
    public void fetchAttribute(OrthoShaderProgram program){
        handle = program.fetchAttributeLocation(alias);
    }

    public int getUsage() {
        return usage;
    }
}
