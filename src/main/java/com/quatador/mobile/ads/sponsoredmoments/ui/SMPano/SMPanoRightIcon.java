/*
 * An image view that starts the animator set from SMAnimationUtils.createDelayedPulseSequence on
 * each onDraw while animating is true. When animating is false, draws skip the start call and no
 * property is reset here. Every constructor builds the set before the first draw.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.util.SMAnimationUtils;

public class SMPanoRightIcon extends AppCompatImageView {
    private AnimatorSet animator;
    /**
     * Checked on every draw; it has no effect until the next onDraw.
     */
    public boolean animating = true;

    public SMPanoRightIcon(Context context) {
        super(context);
        setupAnimator();
    }

    public SMPanoRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public SMPanoRightIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            SMAnimationUtils.startSet(animator);
        }
    }

    private void setupAnimator() {
        animator = SMAnimationUtils.createDelayedPulseSequence(this);
    }
}
