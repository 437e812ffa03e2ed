/*
 * Holds the play state and redraws the button's icon from it each time the state is set.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.R;

/** The play/pause button: state 1 shows play (the next tap plays), 0 shows pause. */
public class YPlayPauseButtonControl extends YImageButtonControl {

    private int playState = 1;

    public YPlayPauseButtonControl(Listener listener) {
        super(listener, R.id.yahoo_videosdk_chrome_play_pause);
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        invalidateIcon();
    }

    public int getPlayState() {
        return playState;
    }

    @Override
    int getIconRes() {
        // Only 0 picks the pause icon; 1 or any other value shows play, so setPlayState(2) draws
        // play.
        return playState == 0 ? R.drawable.ic_pause : R.drawable.ic_play;
    }
}
