/*
 * The contract between a playback controller and the view that shows the video and its chrome. The
 * controller pushes state in: play, pause and completion, loading, buffering, seeking, live
 * status, window state, progress, the time text, and the caption and mute states. It also
 * registers click listeners for the toggle buttons. The view exposes those buttons and itself as a
 * ViewGroup, so the controller can inspect them or place them in a layout. Control options can be
 * set separately for the full-screen window.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

/**
 * The playback view of a sink: the video container with its chrome (play/pause, mute, full-screen
 * and captions toggles, time remaining) that its controller drives.
 */
public interface YPlaybackView {

    /** Told when a tap shows or hides the chrome. */
    interface ChromeToggleClickListener {
        void onChromeToggled(boolean visible);
    }

    void setChromeListener(ChromeContainer.Listener listener);

    void addViewUnderControls(View v);

    /**
     * The signature matches View's own method, so a view class that implements this interface
     * satisfies it with its inherited method.
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    /**
     * Lets callers add the view to a layout without casting.
     */
    ViewGroup getAsViewGroup();

    void setFullScreenToggleClickListener(View.OnClickListener listener);

    void setChromeToggleClickListener(ChromeToggleClickListener listener);

    void setClosedCaptionsToggleClickListener(View.OnClickListener listener);

    void setClosedCaptionState(int state);

    void setTimeRemaining(String timeString);

    void setLoading(boolean isLoading);

    void setBuffering(boolean isBuffering);

    void setPlaceholderImage(Bitmap bitmap);

    void setPaused();

    void setPlaying();

    void setCompleted();

    void setSeeking(boolean isSeeking);

    void setIsVideoLive(boolean isLive);

    void setWindowState(YVideoPlayer.WindowState windowState);

    void invalidateControlViews();

    void flashChrome();

    void setChromeInsets(Rect insets);

    Rect getChromeInsets();

    void showChromeBackground(boolean show);

    void showChrome();

    void hideChrome();

    void enableChrome();

    void disableChrome();

    boolean isChromeVisible();

    void setChromeToggleOnTouch(boolean isChromeToggleOnTouch);

    View getFullScreenToggle();

    View getClosedCaptionsToggle();

    View getTimeRemaining();

    void setPlayerControlOptions(YVideoPlayerControlOptions controlOptions);

    void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions controlOptions);

    YVideoPlayerControlOptions getControlOptionsForWindowState();

    void setMuteUnmuteButtonClickListener(View.OnClickListener listener);

    void setMuteUnmuteButtonState(int state);

    View getMuteUnmuteButton();

    int getMuteUnmuteButtonState();

    void setPlayPauseButtonClickListener(View.OnClickListener listener);

    void setPlayPauseButtonState(int state);

    int getPlayPauseButtonState();

    View getPlayPauseButton();

    /**
     * Sets the upper bound that the values passed to setProgress are measured against.
     */
    void setProgressMax(int max);

    void setProgress(int progress);

    void setMultiAudioTrackEnable(boolean enable);
}
