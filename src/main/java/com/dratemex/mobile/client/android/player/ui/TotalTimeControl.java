/*
 * Shows the video's total duration as text, formatted as mm:ss or h:mm:ss from the millisecond
 * total time the base class passes in. It also sets an accessibility description from both the
 * play time and the total time.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

/**
 * View that displays the "total time" component of a video.
 */
public class TotalTimeControl extends PlayTimeControlView implements IPlayerControl {

    public TotalTimeControl(Context context) {
        this(context, null);
    }

    public TotalTimeControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalTimeControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setPlaybackText(long playTime, long totalTime) {
        setText(formatTimeRemaining(totalTime));
        UIAccessibilityUtil.setContentDescriptionTimeRemaining(this, playTime, totalTime);
    }

    private String formatTimeRemaining(long time) {
        // Milliseconds become whole seconds by truncation, so 999 ms gives 0 and the method
        // returns 00:00; negative totals also return 00:00.
        int seconds = (int) time / 1000;
        if (seconds <= 0) {
            return "00:00";
        }
        return formatTime(seconds);
    }

    private String formatTime(int totalSeconds) {
        final int seconds = totalSeconds % 60;
        final int totalMinutes = totalSeconds / 60;
        final int minutes = totalMinutes % 60;
        final int hours = totalMinutes / 60;
        // Hours appear only when nonzero and are not padded: 3725 seconds gives 5 s and 62
        // minutes, so 2 minutes and 1 hour, rendered 1:02:05; 125 seconds renders 02:05.
        return (hours > 0 ? (String.valueOf(hours) + ":") : "") + String.format("%02d:%02d", minutes, seconds);
    }
}
