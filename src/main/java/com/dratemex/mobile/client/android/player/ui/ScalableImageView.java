package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Expand on the default ${@link android.widget.ImageView} by design to support content sizing.
 */

public class ScalableImageView extends AppCompatImageView {

    /**
     * UNSET is measured like FIT_CENTER. A value outside ScalableViewUtils.ScaleType throws during
     * measure.
     */
    private int mMeasuredScaleType = ScalableViewUtils.UNSET;

    private static final String TAG = "ScalableImageView";

    public ScalableImageView(Context context) {
        super(context);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Locks the image scale type as FIT_XY,
     * the desired scale is done inside this view by its custom measure instead.
     */
    private void init() {
        // The drawable is stretched to the view bounds, and the aspect ratio is kept by sizing the
        // view itself. Calling super skips the warning in the override.
        super.setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Do not set Image ${@link ScaleType} on this view.
     * Instead, use ${@link #setMeasureScaleType} to set the desired scale type.
     *
     * @param scaleType the image scale type
     * @see {@link ImageView#setScaleType(ScaleType)}
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        Log.d(TAG, "This view handles ScaleType differently from regular ImageView! " +
                "Unless you know what you are doing, use setMeasureScaleType() instead for best results.");
        // Replacing FIT_XY makes the drawable scale again inside bounds that are already sized to
        // its aspect.
        super.setScaleType(scaleType);
    }

    /**
     * Set the calculated Image ${@link ScaleType}.
     * The expected values should match one of the scale types
     * defined in the ${@link ScalableViewUtils.ScaleType} definition.
     * Try using a general {@link ImageView} if you are unsure what value to use.
     *
     * @param measureScaleType
     */
    public void setMeasureScaleType(@ScalableViewUtils.ScaleType int measureScaleType) {
        //Unsupported ScaleType will throw Exception during measure.
        if (mMeasuredScaleType != measureScaleType) {
            mMeasuredScaleType = measureScaleType;
            requestLayout();
        }
    }

    /**
     * @see {@link #setMeasureScaleType(int)}.
     */
    public void setMeasureScaleType(ScaleType scaleType) {
        // Unmappable types such as MATRIX become UNSET. A null scaleType throws from the switch.
        setMeasureScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the drawable's intrinsic size is used. Negative (no intrinsic size) is treated as
        // 0, and the parent must be a FrameLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int contentWidth = 0, contentHeight = 0;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            contentWidth = drawable.getIntrinsicWidth();
            contentHeight = drawable.getIntrinsicHeight();
        }

        // The result replaces whatever super.onMeasure set.
        final int[] result = ScalableViewUtils.measureScalableView(this, widthMeasureSpec, heightMeasureSpec, contentWidth, contentHeight, mMeasuredScaleType);
        setMeasuredDimension(result[0], result[1]);
    }
}
