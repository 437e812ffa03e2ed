package com.mellabex.arsdk.state;

public enum AnchorPosition {
    /**
     * Default constant with no placement; ABOVE and UNDER are the real positions.
     */
    UNDEFINED,
    /** The view is shown above the anchor view */
    ABOVE,
    /** The view is shown under the anchor view */
    UNDER,
}
