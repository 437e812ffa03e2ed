package com.yahoo.mobile.client.android.yvideosdk.util;

import com.yahoo.mobile.client.android.yvideosdk.ui.DebugOverlay;

/** Makes the debug overlay of a presentation. */
public class DebugOverlayFactory {

    public DebugOverlay getDebugOverlay() {
        return new DebugOverlay();
    }
}
