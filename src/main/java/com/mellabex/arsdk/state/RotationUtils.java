/*
 * Holds one process-wide UserDefaultsManager that must be set before it is read, and converts a
 * Sceneform quaternion to Euler angles in degrees.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import kotlin.jvm.internal.Intrinsics;

public final class RotationUtils {
    private static final float RAD_TO_DEG = 57.295780181884766f;
    private static UserDefaultsManager userDefaults;

    /**
     * Throws if setUserDefaults has not been called first.
     */
    public static final UserDefaultsManager getUserDefaults() {
        UserDefaultsManager userDefaultsManager = userDefaults;
        if (userDefaultsManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userDefaultsManager");
        }
        return userDefaultsManager;
    }

    public static final void setUserDefaults(UserDefaultsManager userDefaultsManager) {
        userDefaults = userDefaultsManager;
    }

    /** Converts the quaternion to Euler angles in degrees (x = bank, y = heading, z = attitude). */
    public static final Vector3 toEulerAngles(Quaternion quaternion) {
        Intrinsics.checkParameterIsNotNull(quaternion, "$this$asEulerAngles");
        // When this value nears ±0.5, the attitude nears ±90 degrees and the general formulas
        // become unstable. Values beyond ±0.499 therefore take the pole branches, which fix
        // attitude at ±π/2 and leave bank at 0.
        float test = quaternion.x * quaternion.y + quaternion.z * quaternion.w;
        float bank = 0.0f;
        float heading;
        float attitude;
        if (((double) test) > 0.499d) {
            // singularity at the north pole
            heading = (float) Math.atan2(quaternion.x, quaternion.w) * 2.0f;
            attitude = 1.5707964f;
        } else if (((double) test) < -0.499d) {
            // singularity at the south pole
            heading = (float) Math.atan2(quaternion.x, quaternion.w) * -2.0f;
            attitude = -1.5707964f;
        } else {
            float sqx = quaternion.x * quaternion.x;
            float sqy = quaternion.y * quaternion.y;
            float sqz = quaternion.z * quaternion.z;
            float headingNumerator = quaternion.y * 2.0f * quaternion.w - quaternion.x * 2.0f * quaternion.z;
            float doubleSqz = sqz * 2.0f;
            // Example: a 90-degree turn about Y, q = (0, 0.7071, 0, 0.7071), gives test 0, heading
            // atan2(1, 0) = π/2, attitude 0 and bank 0, so the result is (0, 90, 0).
            heading = (float) Math.atan2(headingNumerator, 1.0f - sqy * 2.0f - doubleSqz);
            attitude = (float) Math.asin(test * 2.0f);
            bank = (float) Math.atan2(quaternion.x * 2.0f * quaternion.w
                    - quaternion.y * 2.0f * quaternion.z, 1.0f - sqx * 2.0f - doubleSqz);
        }
        // Each angle is scaled from radians to degrees by the factor 180/π.
        return new Vector3(bank * (float) RAD_TO_DEG, heading * (float) RAD_TO_DEG, attitude * (float) RAD_TO_DEG);
    }
}
