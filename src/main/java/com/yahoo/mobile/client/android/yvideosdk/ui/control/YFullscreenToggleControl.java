/*
 * Keeps the full-screen button's icon fixed and changes only its spoken description with the
 * window state, which arrives through setWindowState.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

/** The full-screen toggle; its description says which way a tap goes. */
public class YFullscreenToggleControl extends YImageButtonControl {

    private YVideoPlayer.WindowState windowState = YVideoPlayer.WindowState.WINDOWED;

    public YFullscreenToggleControl(Listener listener) {
        super(listener, R.id.yahoo_videosdk_chrome_toggle_full_screen);
    }

    public void setWindowState(YVideoPlayer.WindowState windowState) {
        this.windowState = windowState;
        invalidateIcon();
    }

    @Override
    int getIconRes() {
        return R.drawable.ic_fullscreen;
    }

    /**
     * Also runs from onViewCreated, so a window state set before the view existed still reaches
     * the description. With no view it does nothing.
     */
    @Override
    void invalidateIcon() {
        super.invalidateIcon();
        if (getView() != null) {
            getView().setContentDescription(windowState == YVideoPlayer.WindowState.FULLSCREEN
                    ? "exit full screen" : "full screen");
        }
    }
}
