/*
 * Declares four placement hint constants, with Undefined first at ordinal zero.
 */
package com.mellabex.arsdk.state;

public enum PlacementHint {
    Undefined,
    TapToPlace,
    HorizontalHint,
    VerticalHint;
}
