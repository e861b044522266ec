/*
 * Holds per-attribute float buffers for a small mesh and draws it with glDrawArrays through an
 * OrthoShaderProgram. Callers fill attribute buffers with setVertices, setColor or setTexCoords
 * and resolve shader locations with fetchAttributes. They then call render, which binds, enables,
 * draws and disables each attribute. The getPlane helpers build the data for a four-vertex quad.
 */
package com.calsano.utils;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class Mesh2 {
    
    FloatBuffer buffer;
    VertexAttribute[] vertexAttributes;
    String[] attributes;
    int numOfVerts;
    int numOfIndices;
    
    public Mesh2(int numOfVerts, int numOfIndices, VertexAttribute... vertexAttributes) {
        this.vertexAttributes = vertexAttributes;
        this.numOfVerts = numOfVerts;
        this.numOfIndices = numOfIndices;
        attributes = new String[vertexAttributes.length];
        for(int i = 0; i < vertexAttributes.length; i++) {
            attributes[i] = vertexAttributes[i].alias;
        }
    }
    
    //PLAIN MANAGEMENT
    
    public float [] getPlaneVertices(float x, float y, float width, float height) {
        // The order suits a triangle strip, where vertices 0-1-2 and 1-2-3 form the two triangles
        // of the rectangle.
        float[] planeVertices = {
                x, y,
                x , y + height,
                x + width, y,
                x + width, y + height
        };
        return planeVertices;
    }
    
    public float [] getPlaneTexCoords() {
        // The v coordinate runs opposite to y: the vertex at (x, y) samples v = 1, and the vertex
        // at y + height samples v = 0.
        float[] textureCoords = {
                0f, 1f,
                0f, 0f,
                1f, 1f,
                1f, 0f
        };
        return textureCoords;
    }
    
    public float [] getPlaneColor(float [] color) {
        float [] colors = {
           1f, 1f, 1f, 1f,
           1f, 1f, 1f, 1f,
           1f, 1f, 1f, 1f,
           1f, 1f, 1f, 1f,
        };
        
        // Copies the first four entries of color as RGBA into each of the four vertices, so color
        // needs at least four entries.
        for(int i = 0; i < colors.length; i+=4) {
            colors[i]   = color[0];
            colors[i+1] = color[1]; 
            colors[i+2] = color[2]; 
            colors[i+3] = color[3];
        }
        
        return colors;
    }
    
    //RENDER 
    
    public void render(OrthoShaderProgram orthoShader, int type) {
        for(VertexAttribute attribute : vertexAttributes) {
            // Stride 0 means each buffer is tightly packed with numberOfComponents floats per
            // vertex. Handles come from fetchAttributes and buffers from the setters, so both must
            // run before render.
            orthoShader.setVertexAttribute(attribute.handle, 
                                           attribute.numberOfComponents, 
                                           GLES20.GL_FLOAT, 
                                           false, 
                                           0, 
                                           attribute.buffer);
            orthoShader.enableVertexAttribute(attribute.handle);
        }
        GLES20.glDrawArrays(type, 0, numOfVerts);
        for(VertexAttribute attribute : vertexAttributes) {
            orthoShader.disableVertexAttribute(attribute.handle);
        }
    }
    
    //SET DATA
    
    private void setData(int type, float [] dataVector) {
        
        for(int i = 0; i < vertexAttributes.length; i++) {
            VertexAttribute vertexAttribute = vertexAttributes[i];
            // Fills every attribute whose usage equals type; the first call creates the buffer,
            // and later calls refill the existing one through BufferUtils.resetFloatBuffer.
            if(type == vertexAttribute.getUsage())  {
                if(vertexAttribute.buffer == null) {
                    vertexAttribute.buffer = BufferUtils.getFloatBuffer(dataVector);
                }else {
                    BufferUtils.resetFloatBuffer(dataVector, vertexAttribute.buffer);
                }
            }
        }
    }
    
    //PUBLIC SET
    
    public void setColor(float [] colors) {
        setData(2, colors);
    }
    
    public void setVertices(float [] vertices) {
        setData(1, vertices);
    }
    
    public void setTexCoords(float [] texCoords) {
        setData(4, texCoords);
    }
    
    //PUBLIC FETCH 
    
    public void fetchAttributes(OrthoShaderProgram orthoShader) {
        for(VertexAttribute attr : vertexAttributes) {
            attr.handle = orthoShader.fetchAttributeLocation(attr.alias);
        }
    }
    
    //GETTERS AND SETTERS
    
    public String [] getAttributes() {
        return attributes;
    }
    
}
