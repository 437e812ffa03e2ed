/*
 * Extends the player view with the InputOptions it was given: setInputOptions keeps them and loads
 * the media items they convert to, getInputOptions returns them, and clearMediaSource drops them
 * after clearing the player's source, so options and source are cleared together.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

public class YPlayerView extends PlayerView {

    private InputOptions inputOptions;

    public YPlayerView(Context context) {
        super(context);
    }

    public YPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Options are stored before the source is set, so getInputOptions already returns them while
     * setMediaSource runs.
     */
    public void setInputOptions(InputOptions inputSource) {
        this.inputOptions = inputSource;
        setMediaSource(inputSource.toMediaItems());
    }

    public InputOptions getInputOptions() {
        return inputOptions;
    }

    @Override
    public void clearMediaSource() {
        super.clearMediaSource();
        inputOptions = null;
    }
}
