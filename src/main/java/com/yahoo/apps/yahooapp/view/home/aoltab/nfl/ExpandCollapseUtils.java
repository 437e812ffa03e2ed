package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Class with animations for expanding and collapsing views
 */
public class ExpandCollapseUtils {

    public interface ExpandListener {
        void onExpanded();
    }

    public interface CollapseListener {
        void onCollapsed();
    }

    public static final String TAG = ExpandCollapseUtils.class.getName();

    /**
     * Expand a view. The utility handles measuring and laying out the views
     * to be able to run the height animation. @expandListener is a customizable callback.
     */
    public static void expand(final View view, final ExpandListener expandListener) {
        // Get the view and measure its size
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                ((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);

        // Get height of the view in pixels
        final int targetHeight = view.getMeasuredHeight();

        // Set the height of the view to 1 px and make it visible
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        // Create and start the animation
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame restores WRAP_CONTENT so the view can still resize to later
                // content. Before that, the height grows with interpolatedTime; for example,
                // targetHeight 300 at 0.5 gives 150.
                view.getLayoutParams().height =
                        (interpolatedTime == 1)
                                ? ViewGroup.LayoutParams.WRAP_CONTENT
                                : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that the view's bounds change on every frame.
                return true;
            }
        };

        animation.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // expandListener is called without a null check, so callers must pass one.
                expandListener.onExpanded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Collapse a view. The utility handles measuring and laying out the views
     * to be able to run the height animation. @collapseListener is a customizable callback.
     */
    public static void collapse(final View view, final CollapseListener collapseListener) {
        final int DURATION = view.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // Collapse starts from the last measured height, so the view must already have been
        // measured; a view never measured starts from 0.
        final int height = view.getMeasuredHeight();

        // Create and start the animation
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting its height. Earlier frames
                // shrink it; for example, height 300 at 0.25 gives 300 - 75 = 225.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height =
                            height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener runs before the height is reset, so the layout params still hold
                // the height from the last shrinking frame.
                collapseListener.onCollapsed();

                // Reset the height to zero
                view.getLayoutParams().height = 0;
                view.requestLayout();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing to do
            }
        });
        view.startAnimation(animation);
    }
}
