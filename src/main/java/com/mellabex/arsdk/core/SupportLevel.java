/*
 * The four outcomes of a support check. SwitchMaps gives case indexes only to SUPPORTED and
 * ONLY_3D_SUPPORTED.
 */
package com.mellabex.arsdk.core;

public enum SupportLevel {

    SUPPORTED,
    ONLY_3D_SUPPORTED,
    UNSUPPORTED,
    CHECK_AGAIN
}
