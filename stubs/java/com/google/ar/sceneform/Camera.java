// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Matrix;

/** The scene's camera; the AR SDK sets its perspective projection through reflection. */
public class Camera extends Node {
    private boolean areMatricesInitialized;
    private final Matrix projectionMatrix = new Matrix();
    private float nearPlane = 0.01f;
    private float farPlane = 30f;

    public float getNearClipPlane() {
        return nearPlane;
    }

    public float getFarClipPlane() {
        return farPlane;
    }

    public Matrix getProjectionMatrix() {
        return projectionMatrix;
    }

    /** A ray from the camera through a screen point; the stand-in has no viewport, so it runs along the camera's forward axis. */
    public com.google.ar.sceneform.collision.Ray screenPointToRay(float x, float y) {
        return new com.google.ar.sceneform.collision.Ray(getWorldPosition(), getForward());
    }

    /** Column-major perspective projection from a vertical field of view in degrees. */
    private void setPerspective(float verticalFovDegrees, float aspect, float near, float far) {
        float f = (float) (1.0 / Math.tan(Math.toRadians(verticalFovDegrees) / 2.0));
        float[] d = projectionMatrix.data;
        java.util.Arrays.fill(d, 0f);
        d[0] = f / aspect;
        d[5] = f;
        d[10] = -(far + near) / (far - near);
        d[11] = -1f;
        d[14] = -2f * far * near / (far - near);
        areMatricesInitialized = true;
    }
}
