/*
 * Shows the audio track button only while the chrome asks for it and the video also has several
 * audio tracks. Each condition is kept separately, so either one can change first and the button
 * still comes out right.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import com.yahoo.mobile.client.android.yvideosdk.R;

/** The audio track button, shown only while the video has more than one audio track. */
public class MultiAudioControl extends YImageButtonControl {

    private boolean multiAudioTrackEnabled;
    /**
     * Holds the chrome's last show request, so enabling tracks later can still show the button.
     */
    private boolean showingWanted;

    public MultiAudioControl(Listener listener) {
        super(listener, R.id.yahoo_videosdk_chrome_multi_audio);
    }

    public void setMultiAudioTrackEnable(boolean enable) {
        multiAudioTrackEnabled = enable;
        super.setShowing(showingWanted && enable);
    }

    @Override
    public void setShowing(boolean showing) {
        showingWanted = showing;
        super.setShowing(showing && multiAudioTrackEnabled);
    }

    @Override
    int getIconRes() {
        return R.drawable.ic_fuji_multi_audio;
    }
}
