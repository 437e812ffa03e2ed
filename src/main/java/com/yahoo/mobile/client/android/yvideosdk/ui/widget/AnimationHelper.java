/*
 * Animates a view from its current position and size to a target rectangle. Both animate methods
 * produce a target in the parent's coordinates and post a DelayedAnimation to the view, so the
 * start values are read when the view's queue runs it, after any layout already pending. The
 * caller gets the DelayedAnimation back and may cancel it before or while it runs. In that case
 * the listener hears onAnimationCancelled instead of onAnimationEnd.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.ui.android.AnimationListenerAdapter;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

/**
 * Moves and resizes a view (a pop-out container) to a target rectangle, from the next frame on,
 * so that the view's current layout is known when it starts.
 */
public class AnimationHelper {

    /**
     * Length of every animation in milliseconds, the platform's short animation time.
     */
    private final long duration;

    public AnimationHelper(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /** Animates the view to the rectangle, given in its parent's coordinates. */
    public DelayedAnimation animate(View view, Rect target, AnimationListenerAdapter listener) {
        // The rectangle is copied, so changing the caller's Rect afterwards doesn't move the
        // target.
        DelayedAnimation animation = new DelayedAnimation(view, new Rect(target), listener);
        view.post(animation);
        return animation;
    }

    /** Animates the view onto another view's place on the screen. */
    public DelayedAnimation animate(View view, View targetView, AnimationListenerAdapter listener) {
        Rect target = new Rect();
        WindowUtils.getAbsoluteGlobalRect(targetView, target);
        if (view.getParent() instanceof View) {
            Rect parent = new Rect();
            WindowUtils.getAbsoluteGlobalRect((View) view.getParent(), parent);
            // Turns screen coordinates into the parent's, which setX and setY expect: a target at
            // screen (300, 500) in a parent at screen (0, 200) becomes (300, 300).
            target.offset(-parent.left, -parent.top);
        }
        return animate(view, target, listener);
    }

    /** An animation that starts on the next frame; cancelling it before or while it runs tells its listener. */
    public class DelayedAnimation implements Runnable {

        private final View view;
        private final Rect target;
        private final AnimationListenerAdapter listener;
        private ValueAnimator animator;
        private boolean cancelled;

        DelayedAnimation(View view, Rect target, AnimationListenerAdapter listener) {
            this.view = view;
            this.target = target;
            this.listener = listener;
        }

        @Override
        public void run() {
            // A cancel that arrives before the posted run ends here, and nothing starts.
            if (cancelled) {
                return;
            }
            final float startX = view.getX();
            final float startY = view.getY();
            final int startWidth = view.getWidth();
            final int startHeight = view.getHeight();
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            animator.addUpdateListener(a -> {
                float f = (float) a.getAnimatedValue();
                // Linear interpolation: with startX 0, target.left 200 and f 0.25, x is 50.
                view.setX(startX + (target.left - startX) * f);
                view.setY(startY + (target.top - startY) * f);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Without layout params only the position changes and the size stays.
                if (params != null) {
                    params.width = Math.round(startWidth + (target.width() - startWidth) * f);
                    params.height = Math.round(startHeight + (target.height() - startHeight) * f);
                    view.setLayoutParams(params);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // animator.cancel() also fires onAnimationEnd, but cancel() sets the flag
                    // first, so a cancelled run reports only onAnimationCancelled.
                    if (!cancelled && listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.start();
        }

        public void cancel() {
            // Repeated cancels do nothing, so the listener hears of cancellation at most once.
            if (cancelled) {
                return;
            }
            cancelled = true;
            // Drops the run if it is still waiting in the view's queue.
            view.removeCallbacks(this);
            if (animator != null) {
                animator.cancel();
            }
            if (listener != null) {
                listener.onAnimationCancelled();
            }
        }
    }
}
