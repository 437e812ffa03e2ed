package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * A custom controls layout for fullscreen mode playback at the application level.
 * This Layout is needed to set padding on the controls layout to account for Android's
 * fullscreen implementation which uses window insets to forbid certain areas of the screen
 * from being drawn on. We specifically listen for changes to those window insets and add padding to
 * account for the areas that will not be drawn on potentially being covered by UI elements.
 *
 */
public class FullscreenControlsLayout extends ControlsLayout {

    /**
     * Insets last added to the padding; null when none are applied.
     */
    private Rect insets = null;

    public FullscreenControlsLayout(Context context) {
        super(context);
    }

    public FullscreenControlsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullscreenControlsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Old insets are subtracted before new ones are added, so padding never builds up. For
     * example, a top padding of 10 with a 24 inset becomes 34, and a later 0 inset brings it back
     * to 10. Returning false leaves the insets unconsumed.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        removePreviousInsets();
        applyNewInsets(insets);
        return false;
    }

    private void applyNewInsets(Rect insets) {
        // Null insets leave the padding at its base value after the removal.
        if (insets != null) {
            this.insets = insets;
            setPadding(getPaddingLeft() + this.insets.left,
                    getPaddingTop() + this.insets.top,
                    getPaddingRight() + this.insets.right,
                    getPaddingBottom() + this.insets.bottom);
        }
    }

    private void removePreviousInsets() {
        if (insets != null) {
            setPadding(getPaddingLeft() - insets.left,
                    getPaddingTop() - insets.top,
                    getPaddingRight() - insets.right,
                    getPaddingBottom() - insets.bottom);
            insets = null;
        }
    }
}
