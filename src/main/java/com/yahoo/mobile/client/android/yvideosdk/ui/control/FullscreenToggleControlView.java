package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/**
 * The player view's full-screen toggle, which also shows the window state of the SDK's player:
 * selected while full screen.
 */
public class FullscreenToggleControlView extends com.dratemex.mobile.client.android.player.ui.FullscreenToggleControlView {

    public FullscreenToggleControlView(Context context) {
        super(context);
    }

    public FullscreenToggleControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(YVideoPlayer.WindowState state) {
        setSelected(state == YVideoPlayer.WindowState.FULLSCREEN);
    }
}
