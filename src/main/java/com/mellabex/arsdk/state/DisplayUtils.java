package com.mellabex.arsdk.state;

import android.content.res.Resources;

public final class DisplayUtils {
    /**
     * Convert a length in density-independent pixels (dp) to a length in physical pixels.
     */
    public static final float dpToPx(float $this$px) {
        // Uses system display metrics. For example, 16 dp at density 2.0 gives 32 px.
        Resources system = Resources.getSystem();
        return $this$px * system.getDisplayMetrics().density;
    }
}
