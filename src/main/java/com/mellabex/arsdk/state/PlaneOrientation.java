package com.mellabex.arsdk.state;

/**
 * Plane orientations an AR object can be placed on.
 */
public enum PlaneOrientation {
    HORIZONTAL,
    VERTICAL,
    /**
     * A single constant covering both orientations, because a field holds one value.
     */
    HORIZONTAL_AND_VERTICAL,
    NONE
}
