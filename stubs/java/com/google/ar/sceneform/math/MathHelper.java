// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.math;

public class MathHelper {
    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
