/*
 * A text view that, like the gradient view in this package, starts its SMAnimationUtils fade set
 * from every onDraw while animating is true. Otherwise it forces alpha to 1 so the text stays
 * fully shown.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quatador.mobile.ads.sponsoredmoments.util.SMAnimationUtils;

public class SMCTATextView extends AppCompatTextView {
    private AnimatorSet animator;
    /**
     * Checked on each draw; public so that owners can switch the animation off from outside the
     * view.
     */
    public boolean animating = true;

    public SMCTATextView(Context context) {
        super(context);
        setupAnimator();
    }

    public SMCTATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public SMCTATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            SMAnimationUtils.startSet(animator);
        } else {
            setAlpha(1f);
        }
    }

    private void setupAnimator() {
        animator = SMAnimationUtils.createFadeInOut(this);
    }
}
