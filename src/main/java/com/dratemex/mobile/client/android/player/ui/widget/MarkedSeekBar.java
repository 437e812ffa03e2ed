package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.List;

/**
 * A seek bar that marks the ad breaks of the video on its track: a yellow tick where a break is
 * still to be watched, a grey one where it was watched. Break times are in the bar's progress
 * units (ms of the video).
 */
public class MarkedSeekBar extends AppCompatSeekBar {

    static final int UNWATCHED_COLOR = Color.YELLOW;
    static final int WATCHED_COLOR = Color.GRAY;

    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdBreaksProvider adBreaksProvider;

    /** The ad breaks to mark: their times, and which of them were watched. */
    public interface AdBreaksProvider {
        boolean hasWatchedAdBreak(Integer adBreakTime);

        List<Integer> getAdBreaksTime();
    }

    public MarkedSeekBar(Context context) {
        super(context);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdBreaksManager(AdBreaksProvider adBreaksProvider) {
        this.adBreaksProvider = adBreaksProvider;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adBreaksProvider == null || adBreaksProvider.getAdBreaksTime() == null || getMax() <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int trackWidth = getWidth() - left - getPaddingRight();
        float markWidth = getResources().getDisplayMetrics().density * 3;
        float top = getHeight() / 2f - markWidth;
        float bottom = getHeight() / 2f + markWidth;
        for (Integer time : adBreaksProvider.getAdBreaksTime()) {
            if (time == null || time < 0 || time > getMax()) {
                continue;
            }
            markPaint.setColor(adBreaksProvider.hasWatchedAdBreak(time) ? WATCHED_COLOR : UNWATCHED_COLOR);
            float x = left + trackWidth * (time / (float) getMax());
            canvas.drawRect(x - markWidth / 2, top, x + markWidth / 2, bottom, markPaint);
        }
    }
}
