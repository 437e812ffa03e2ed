/*
 * Sum of squared components, with no square root. For example, (1, 2, 2) gives 9.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.math.Vector3;

public final class VectorUtils {
    /**
     * Returns the length of the vector squared.
     */
    public static final float lengthSquared(Vector3 $this$lengthSquared) {
        return $this$lengthSquared.x * $this$lengthSquared.x +
                $this$lengthSquared.y * $this$lengthSquared.y +
                $this$lengthSquared.z * $this$lengthSquared.z;
    }
}
