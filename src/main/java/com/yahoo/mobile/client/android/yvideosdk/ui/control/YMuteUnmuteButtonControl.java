package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.R;

/** The mute button: state 0 is muted, 1 is playing sound. */
public class YMuteUnmuteButtonControl extends YImageButtonControl {

    private int muteState = 1;

    public YMuteUnmuteButtonControl(Listener listener) {
        super(listener, R.id.yahoo_videosdk_chrome_mute_unmute);
    }

    public void setMuteState(int muteState) {
        this.muteState = muteState;
        invalidateIcon();
    }

    /** The mute state the button shows. */
    public int getPlayState() {
        return muteState;
    }

    @Override
    int getIconRes() {
        return muteState == 0 ? R.drawable.ic_volume_muted : R.drawable.ic_volume_un_muted;
    }
}
