/*
 * Wraps a 16-float column-major array and runs the android.opengl.Matrix routines on it to build
 * model, view and projection transforms. Each Mxy constant is the array index of row x, column y,
 * so M03 = 12 holds the x translation. Most operations change the wrapped array in place.
 * preMultiply and postMultiply pass copies from getReferenceValues to multiplyMM, so the output
 * array does not overlap its inputs. setToLookAt builds a rotation and a translation in shared
 * static scratch objects, then combines them through preMultiply.
 */
package com.calsano.utils;

import android.opengl.Matrix;

public class Matrix4 {
    
    public static final int M00 = 0;
    public static final int M01 = 4;
    public static final int M02 = 8;
    public static final int M03 = 12;
    public static final int M10 = 1;
    public static final int M11 = 5;
    public static final int M12 = 9;
    public static final int M13 = 13;
    public static final int M20 = 2;
    public static final int M21 = 6;
    public static final int M22 = 10;
    public static final int M23 = 14;
    public static final int M30 = 3;
    public static final int M31 = 7;
    public static final int M32 = 11;
    public static final int M33 = 15;

    static final Vector3 tmpVec = new Vector3();
    static final Matrix4 tmpMat = new Matrix4();
    static final Vector3 l_vez = new Vector3();
    static final Vector3 l_vex = new Vector3();
    static final Vector3 l_vey = new Vector3();

    private float [] m;

    public Matrix4() {
        m = new float[16];
    }
    
    /**
     * Wraps the given array without copying it, so writes through this matrix and through the
     * caller's array affect each other.
     */
    public Matrix4(float [] matrix) {
        m = matrix;
    }                                                                      
    
    //------- Matrix Operations ------//
    
    public void setIdentity () {
        Matrix.setIdentityM(m, 0);
    }
    
    /**
     * A transform B = A = A.mul(B)
     * */
    public void preMultiply(Matrix4 trans_B) {
        // The operands are copies, as the output must not overlap them; the result is
        // this = this * B, so B's transform is applied to a vector first.
        Matrix.multiplyMM(m, 0, getReferenceValues(), 0, trans_B.getReferenceValues(), 0);
    }
    
    /**
     * C = A.mul(B)
     */
    public void multiply(Matrix4 trans_A, Matrix4 trans_B) {
        Matrix.multiplyMM(m, 0, trans_A.getMatrix(), 0, trans_B.getMatrix(), 0);
    }
    
    /**
     * C = B.mul(A)
     */
    public void postMultiply(Matrix4 trans_B) {
        // The result is this = B * this, so this matrix's old transform acts on a vector before B
        // does.
        Matrix.multiplyMM(m, 0, trans_B.getReferenceValues(), 0, getReferenceValues(), 0);
    }
    
    //----- Transformations Operations -----//
    
    public void rotate(float angle, Vector3 dir) {
        // rotateM multiplies in place, giving this = this * R with the angle in degrees, so the
        // rotation acts on a vector before the existing transform.
        Matrix.rotateM(m, 0, angle, dir.x, dir.y, dir.z);
    }
    
    public void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(m, 0, angle, x, y, z);
    }
    
    public void translate(float x, float y, float z) {
        Matrix.translateM(m, 0, x, y, z);
    }

    public void setToTranslate(float x, float y, float z) {
        setIdentity();
        m[M03] = x;
        m[M13] = y;
        m[M23] = z;
    }
    
    public void setToTranslate(Vector3 vec) {
        setToTranslate(vec.x, vec.y, vec.z);
    }
    
    public void translate(Vector3 position) {
        translate(position.x, position.y, position.z);
    }
    
    public void scale (float x, float y, float z) {
        Matrix.scaleM(m, 0, x, y, z);
    }
    
    public void scale(Vector3 vector) {
        scale(vector.x, vector.y, vector.z);
    }
    
    public void setToScale(float x, float y, float z) {
        setIdentity();
        m[M00] = x;
        m[M11] = y;
        m[M22] = z;
    }
    
    //----- Setters and Getters -----//
    
    public float [] getMatrix() {
        return m;
    }
    
    public void setMatrix(Matrix4 mat) {
        // Shares mat's array rather than copying it, so later changes through either matrix show
        // in both; setReferenceValues copies instead.
        m = mat.getMatrix();
    }
    
    public void setMatrix(float [] matrix) {
        m = matrix;
    }
    
    public void setReferenceValues(float [] reference) {
        System.arraycopy(reference, 0, m, 0, 16);
    }
    
    public float [] getReferenceValues() {
        float [] referenceValues = new float[16];
        System.arraycopy(m, 0, referenceValues, 0, 16);
        return referenceValues;
    }
    
    //----- Static -----//
    
    public static float [] fixW(float [] vector) {
        // Divides all four components in place, w included, so w ends at 1; e.g. (2,4,6,2) becomes
        // (1,2,3,1), and a w of 0 gives infinities or NaN.
        float w = vector[3];
        for (int i = 0; i < 4; i++) {
            vector[i] /= w;
        }
        return vector;
    }
    
    //------ Own Matrix Operations ------//
    
    public void setInverse() {
      Matrix.invertM(m, 0, m, 0);
    }
    
    /**
     * Sets this matrix to a look at transform from position towards target
     */
    public Matrix4 setToLookAt (Vector3 position, Vector3 target, Vector3 up) {
        // The rotation is built first, then the translation by -position is combined as this =
        // rotation * translation, so a point is moved relative to the eye before it is rotated.
        tmpVec.set(target).sub(position);
        setToLookAt(tmpVec, up);
        tmpMat.setToTranslate(position.tmp().scl(-1));
        preMultiply(tmpMat);
        return this;
    }

    /**
     * Sets this matrix to a look at matrix with the given direction and a 
     * right handed System
     */
    public Matrix4 setToLookAt(Vector3 direction, Vector3 up) {
        // z is the normalized view direction, x = direction × up and y = x × z, each normalized;
        // an up parallel to direction makes the cross product zero.
        l_vez.set(direction).nor();
        l_vex.set(direction).nor();
        l_vex.crs(up).nor();
        l_vey.set(l_vex).crs(l_vez).nor();
        setIdentity();
        // The axes go into rows (M0y is row 0), with -z in row 2, so the camera looks down
        // negative z.
        m[M00] = l_vex.x;
        m[M01] = l_vex.y;
        m[M02] = l_vex.z;
        m[M10] = l_vey.x;
        m[M11] = l_vey.y;
        m[M12] = l_vey.z;
        m[M20] = -l_vez.x;
        m[M21] = -l_vez.y;
        m[M22] = -l_vez.z;
        return this;
    }
    
    /**
     * Sets this matrix to a projection matrix with a near and far plane, fovy
     * and aspect ratio
     */
    public Matrix4 setToProjection(float near, float far, float fovy, float aspectRatio) {
        setIdentity();
        // The constant converts degrees to radians, and cot = 1/tan(fovy/2); e.g. fovy 90 gives
        // cot 1, and aspect 2 then gives M00 = 0.5.
        float cot = (float) (1 / Math.tan(fovy * 0.01745329251994329500 / 2.0));
        m[M00] = cot / aspectRatio;
        m[M11] = cot;

        // Maps depth between near and far into clip space; e.g. near 1 and far 3 give M22 = 4 / -2
        // = -2 and M23 = 6 / -2 = -3, while M32 = -1 copies -z into w.
        m[M22] = (far + near) / (near - far);
        m[M32] = -1;
        m[M23] = 2 * far * near / (near - far);
        m[M33] = 0;
        return this;

    }
}
