package com.yahoo.mobile.client.android.yvideosdk.util;

/**
 * Whether the debug overlay is to be shown again on the next presentation that plays, and
 * whether only because the screen turned (the overlay reappears once the view is back).
 */
public final class DebugOverlayShowHelper {

    private static boolean shouldShowOverlay;
    private static boolean showOnlyForOrientationChange;

    private DebugOverlayShowHelper() {
    }

    public static boolean shouldShowOverlay() {
        return shouldShowOverlay;
    }

    public static void setShouldShowOverlay(boolean show) {
        shouldShowOverlay = show;
    }

    public static boolean isShowOnlyForOrientationChange() {
        return showOnlyForOrientationChange;
    }

    public static void setShowOnlyForOrientationChange(boolean value) {
        showOnlyForOrientationChange = value;
    }
}
