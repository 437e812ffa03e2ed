/*
 * ImageView that hosts a SpinnerDrawable and starts or stops it as the view attaches, detaches or
 * changes visibility. A GONE or INVISIBLE state stops the animation and any other state starts it,
 * and each change schedules a redraw through postInvalidate.
 */
package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FujiProgressBar extends ImageView {

    /**
     * The field is assigned only after the ImageView constructor returns, so a visibility callback
     * made during that constructor finds it null.
     */
    SpinnerDrawable drawable = new SpinnerDrawable(getContext());

    public FujiProgressBar(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FujiProgressBar(final Context context, final AttributeSet attributeSet, final int defStyle) {
        super(context, attributeSet, defStyle);

        setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();

        drawable.stop();
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (drawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            drawable.stop();
        } else {
            drawable.start();
        }

        postInvalidate();
    }

    @Override
    public void setVisibility(final int visibility) {
        // Returning early on an unchanged value avoids posting another start or stop.
        if (getVisibility() == visibility) {
            return;
        }
        super.setVisibility(visibility);

        if (drawable == null) {
            return;
        }

        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            drawable.stop();
        } else {
            drawable.start();
        }

        postInvalidate();
    }
}
