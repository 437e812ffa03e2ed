package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

/**
 * Playback view with a seek bar, cast and multi-audio-track buttons. The play/pause methods are
 * redeclared from YPlaybackView with the same signatures.
 */
public interface YVideoView extends YPlaybackView {

    /** Sets the onclick listener for the cast button */
    public void setCastClickListener(View.OnClickListener listener);
    /** Sets the onclick listener for the multi audio track button */
    public void setMultiAudioTrackButtonListener(View.OnClickListener listener);

    public View getSeekBar();
    public void setSeekBarAdBreaksManager(YAdBreaksManager adBreaksManager);

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener);

    @Override
    public void setPlayPauseButtonClickListener(View.OnClickListener listener);

    @Override
    public void setPlayPauseButtonState(int state);

    @Override
    public int getPlayPauseButtonState();

    @Override
    public View getPlayPauseButton();

}
