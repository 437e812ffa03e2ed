package com.dratemex.mobile.client.android.player.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.ui.R;

/**
 * Resizes itself to match a specified aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * 16/9 is about 1.778, used when the aspectRatio attribute is absent.
     */
    private static final float DEFAULT_ASPECT_RATIO = 16F / 9F;
    private static final long ANIMATION_DURATION = 800;

    /**
     * Width divided by height; 0 turns the adjustment in onMeasure off.
     */
    private float videoAspectRatio;

    /**
     * Creates a new instance.
     *
     * @param context A {@link Context}.
     */
    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance.
     *
     * @param context A {@link Context}.
     * @param attrs   Custom attributes.
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates a new instance.
     *
     * @param context      A {@link Context}.
     * @param attrs        Custom attributes.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * Creates a new instance.
     *
     * @param context      A {@link Context}.
     * @param attrs        Custom attributes.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style
     *                     resource that supplies default values for the view. Can be 0 to not look
     *                     for defaults.
     * @param defStyleRes  A resource identifier of a style resource that supplies default values
     *                     for the view, used only if defStyleAttr is 0 or can not be found in the
     *                     theme.
     */
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        try {
            float aspectRatio = a.getFloat(R.styleable.AspectRatioFrameLayout_aspectRatio,
                    DEFAULT_ASPECT_RATIO);
            setAspectRatio(aspectRatio);
        } finally {
            // The TypedArray must be recycled even if reading the attribute throws.
            a.recycle();
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Equal values skip requestLayout to avoid redundant layout passes.
        if (this.videoAspectRatio != aspectRatio) {
            this.videoAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void animateToAspectRatio(final float widthHeightRatio) {
        animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                // Each frame moves by the fraction of the distance still left, not from the start
                // value, so the ratio closes in faster than linearly: from 1.0 to 2.0, fraction
                // 0.5 gives 1.5, then 0.6 of the remaining 0.5 gives 1.8.
                float ratioChange = (widthHeightRatio - videoAspectRatio) * animatedFraction;
                setAspectRatio(videoAspectRatio + ratioChange);

            }
        }).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Clears the listener so later animate() calls on this view don't rerun it, then
                // sets the exact target the stepped updates may not reach.
                animate().setUpdateListener(null);
                setAspectRatio(widthHeightRatio);
            }
        }).setDuration(ANIMATION_DURATION).start();
    }

    public float getAspectRatio() {
        return videoAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measuring first leaves valid dimensions for the early returns below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (videoAspectRatio == 0) {
            // Aspect ratio not set.
            return;
        }

        int width;
        int height;
        // A width limit, exact or at-most, wins; a non-exact height is then derived, e.g. 1080 /
        // (16/9) gives 607, and any at-most height bound is ignored.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
                // Width and height are specified exactly.
                height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                // Only width specified
                height = (int) (width / videoAspectRatio);
            }
        } else {
            // With no constraint either way, the size from the first measure is kept.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // Neither width nor height are specified.
                return;
            }

            // Only height specified
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                // For example, a 360 height at 16/9 gives a width of 640.
                width = (int) (height * videoAspectRatio);
            }
        }

        // Measures again so the children get the exact computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
