/*
 * An image view that starts the animator set from SMAnimationUtils.createWobbleSequence on each
 * onDraw while animating is true. Unlike the CTA views, turning animating off does not touch
 * alpha. Later draws simply skip the start call, and whatever the set last applied stays as it is.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.ads.sponsoredmoments.util.SMAnimationUtils;

public class SMPanoDeviceIcon extends AppCompatImageView {
    private AnimatorSet animator;
    /**
     * Checked on every draw; it has no effect until the next onDraw.
     */
    public boolean animating = true;

    public SMPanoDeviceIcon(Context context) {
        super(context);
        setupAnimator();
    }

    public SMPanoDeviceIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public SMPanoDeviceIcon(Context context, AttributeSet attrs, int defStyle) {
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
        animator = SMAnimationUtils.createWobbleSequence(this);
    }
}
