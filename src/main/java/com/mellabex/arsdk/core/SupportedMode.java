/*
 * Modes listed in MarqueeAsset.supportedModes: FRONT_FACE, BACK_FACE and BACK_PLACE.
 */
package com.mellabex.arsdk.core;

public enum SupportedMode {
    FRONT_FACE,
    BACK_FACE,
    BACK_PLACE;
}
