package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * The captions toggle: state 1 is on, 0 is off, and -1 (no captions, or none the system
 * supports) keeps the toggle hidden.
 */
public class YClosedCaptionsToggleControl extends YImageButtonControl {

    private int closedCaptionState = -1;
    private boolean showingWanted;

    public YClosedCaptionsToggleControl(Listener listener) {
        super(listener, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
    }

    public void setClosedCaptionState(int state) {
        closedCaptionState = state;
        invalidateIcon();
        super.setShowing(showingWanted && state != -1);
    }

    @Override
    public void setShowing(boolean showing) {
        showingWanted = showing;
        super.setShowing(showing && closedCaptionState != -1);
    }

    @Override
    int getIconRes() {
        return closedCaptionState == 1 ? R.drawable.ic_closed_caption_on : R.drawable.ic_closed_caption_off;
    }
}
