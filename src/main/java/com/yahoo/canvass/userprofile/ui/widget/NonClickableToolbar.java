/*
 * Toolbar whose onTouchEvent always returns false, so it reports every touch as unhandled and the
 * event falls through to its parent. The constructors funnel through one that applies default
 * arguments chosen by a bit mask.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NonClickableToolbar extends Toolbar {

    /**
     * Bit 2 replaces attributeSet with null and bit 4 replaces defStyleAttr with -1. The
     * one-argument constructor passes 6, giving null and -1; the two-argument one passes 4,
     * keeping attrs with -1.
     */
    public NonClickableToolbar(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? -1 : defStyleAttr);
    }

    public NonClickableToolbar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public NonClickableToolbar(Context context) {
        this(context, null, 0, 6, null);
    }

    public NonClickableToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }
}
