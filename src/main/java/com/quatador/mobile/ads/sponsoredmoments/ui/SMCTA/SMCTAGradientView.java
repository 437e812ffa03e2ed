/*
 * Draws nothing beyond the base View. On each onDraw it asks SMAnimationUtils to start a fade
 * animator set built for this view. Once animating is false, it instead sets alpha back to 1, so
 * the view is left fully visible. All four constructors build the animator before the view can
 * draw.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quatador.mobile.ads.sponsoredmoments.util.SMAnimationUtils;

public class SMCTAGradientView extends View {
    private AnimatorSet animator;
    /**
     * Read on every draw, so changing it takes effect at the next redraw rather than immediately.
     */
    public boolean animating = true;

    public SMCTAGradientView(Context context) {
        super(context);
        setupAnimator();
    }

    public SMCTAGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public SMCTAGradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAnimator();
    }

    public SMCTAGradientView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
