/*
 * Subtitle layout that follows the system captioning settings: a SystemCaptioningSupport listener
 * pushes style, font-scale and on/off changes into the layout, and dispatchDraw draws the captions
 * only while system captioning is on or the override is set. The support object is resumed on
 * attach and destroyed on detach.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;

/**
 * A SubtitleLayout that takes its style and enabled state from the system captioning preferences, if
 * they have been set.
 */
public class SystemSubtitleLayout extends SubtitleLayout {

    private SystemCaptioningSupport systemCaptioningSupport;
    private boolean overrideEnabled;

    public SystemSubtitleLayout(Context context) {
        this(context, null);
    }

    public SystemSubtitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SystemSubtitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SystemSubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Style and size are applied here only if system captioning is already enabled; later changes
     * arrive through the listener. Text size is the font scale times 0.0533, so a scale of 1.5
     * gives 0.07995.
     */
    private void init(Context context) {
        systemCaptioningSupport = new SystemCaptioningSupport(context, new SystemCaptioningSupport.Listener.Base() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                // Only a redraw is needed, since dispatchDraw checks isEnabled() again.
                invalidate();
            }

            @Override
            public void onUserStyleChanged(CaptionStyleCompat style) {
                setStyle(style);
            }

            @Override
            public void onFontScaleChanged(float fontScale) {
                setFractionalTextSize(fontScale * 0.0533F);
            }
        });
        if (systemCaptioningSupport.isEnabled()) {
            setStyle(systemCaptioningSupport.getUserStyle());
            setFractionalTextSize(systemCaptioningSupport.getFontScale() * 0.0533F);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        systemCaptioningSupport.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        systemCaptioningSupport.destroy();
    }

    /* Lets captions be drawn even when system captioning is disabled. */
    public void setCaptionsEnabledOverride(boolean enabled) {
        overrideEnabled = enabled;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Skipping super.dispatchDraw leaves the children undrawn while they keep their layout.
        if (systemCaptioningSupport.isEnabled() || overrideEnabled) {
            super.dispatchDraw(canvas);
        }
    }
}
