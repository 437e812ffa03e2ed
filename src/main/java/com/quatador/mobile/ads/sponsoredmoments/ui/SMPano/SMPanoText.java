/*
 * A text view that starts the animator set from SMAnimationUtils.createLateFadeOut on each onDraw
 * while animating is true. When animating is false, draws skip the start call and, unlike the CTA
 * text view, alpha is not forced back to 1.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMPano;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.ads.sponsoredmoments.util.SMAnimationUtils;

public class SMPanoText extends AppCompatTextView {
    private AnimatorSet animator;
    /**
     * Checked on every draw; it has no effect until the next onDraw.
     */
    public boolean animating = true;

    public SMPanoText(Context context) {
        super(context);
        setupAnimator();
    }

    public SMPanoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public SMPanoText(Context context, AttributeSet attrs, int defStyle) {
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
        animator = SMAnimationUtils.createLateFadeOut(this);
    }
}
