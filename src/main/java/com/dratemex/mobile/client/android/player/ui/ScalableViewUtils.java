package com.dratemex.mobile.client.android.player.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A set of utilities to support content sizing.
 */

public final class ScalableViewUtils {

    /**
     * This class has static helpers only.
     */
    private ScalableViewUtils() { }

    //Used to identify unset state
    public static final int UNSET           = 0;

    //Below are ${@link ImageView.ScaleType} and the corresponding measure type.
    //IF you would like to add support for any of the scale type,
    // you need to support a leading constant in this definition.
    public static final int FIT_XY          = 1;   //ScaleType.FIT_XY
    public static final int FIT_START       = 2;   //ScaleType.FIT_START
    public static final int FIT_END         = 3;   //ScaleType.FIT_END
    public static final int FIT_CENTER      = 4;   //ScaleType.FIT_CENTER
    public static final int CENTER          = 5;   //ScaleType.CENTER
    public static final int CENTER_CROP     = 6;   //ScaleType.CENTER_CROP
    public static final int BOTTOM_CROP     = 7;   //No direct matching in ScaleType.

    public static final int CENTER_INSIDE   = 8;    //ScaleType.CENTER_INSIDE

    /**
     * UNSET is measured like FIT_CENTER. Values outside this set throw
     * UnsupportedOperationException in measureScalableView.
     */
    @IntDef(flag=false,
            value = { UNSET, FIT_XY, FIT_START, FIT_END, FIT_CENTER, CENTER, CENTER_CROP, BOTTOM_CROP, CENTER_INSIDE, } )
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScaleType{}


    /**
     * @see @link {@link ImageView.ScaleType}.
     * @param scaleType {@link ImageView.ScaleType}
     * @return The corresponding measured {@link ScaleType}
     *         Returns {@link #UNSET} if not found.
     */
    @ScaleType
    public static int convertImageScaleType(ImageView.ScaleType scaleType) {
        // A null argument throws from the enum switch. MATRIX falls through to UNSET.
        switch (scaleType) {
            case FIT_XY:
                return FIT_XY;
            case FIT_START:
                return FIT_START;
            case FIT_END:
                return FIT_END;
            case FIT_CENTER:
                return FIT_CENTER;
            case CENTER:
                return CENTER;
            case CENTER_CROP:
                return CENTER_CROP;
            case CENTER_INSIDE:
                return CENTER_INSIDE;
        }
        return UNSET;
    }


    /**
     * Convert the scale type to {@link ImageView.ScaleType}.
     * NOT ALL SCALE TYPE ARE MAPPABLE
     * @param measureScaleType
     * @return  The corresponding {@link ImageView.ScaleType} or null if not able to match.
     */
    @Nullable
    public static ImageView.ScaleType convertMeasuredScaleType(@ScalableViewUtils.ScaleType int measureScaleType) {
        // UNSET and BOTTOM_CROP have no ImageView counterpart and give null.
        switch (measureScaleType) {
            case FIT_XY:
                return ImageView.ScaleType.FIT_XY;
            case FIT_START:
                return ImageView.ScaleType.FIT_START;
            case FIT_END:
                return ImageView.ScaleType.FIT_END;
            case FIT_CENTER:
                return ImageView.ScaleType.FIT_CENTER;
            case CENTER:
                return ImageView.ScaleType.CENTER;
            case CENTER_CROP:
                return ImageView.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ImageView.ScaleType.CENTER_INSIDE;
        }
        return null;
    }

    /**
     * Custom scale measurement.
     * Display the view in the size closest to the requested at the required scale type,
     * and set the gravity of the view inside its parent FrameLayout accordingly.
     *
     * @param view
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     * @param contentWidth
     * @param contentHeight
     * @param measureScaleType
     * @return the measured width and height
     */
    public static
    @NonNull
    int[] measureScalableView(@NonNull View view,
                              int widthMeasureSpec, int heightMeasureSpec,
                              int contentWidth, int contentHeight,
                              int measureScaleType) {

        ViewParent parent = view.getParent();

        // Gravity is written into FrameLayout.LayoutParams, so any other parent cannot be handled.
        if (!(parent instanceof FrameLayout)) {
            throw new IllegalStateException("Parent must be a FrameLayout");
        }

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int gravity;

        int measuredWidth = 0, measuredHeight = 0;

        //We treat negative content sizes as 0.
        contentWidth = contentWidth >= 0 ? contentWidth : 0;
        contentHeight = contentHeight >= 0 ? contentHeight : 0;

        // With an unknown size, resolveSize(0, spec) gives the spec size for EXACTLY and 0 for
        // AT_MOST or UNSPECIFIED. The early return also keeps every later division free of a zero
        // divisor.
        if (contentWidth == 0 || contentHeight == 0) {
            //Stop the view from resizing even though the content size is not known
            //by taking the measureSpec sizes regardless. Gravity is unchanged.
            measuredWidth = View.resolveSize(contentWidth, widthMeasureSpec);
            measuredHeight = View.resolveSize(contentHeight, heightMeasureSpec);
            return new int[] { measuredWidth, measuredHeight };
        }

        //Determine the fine-gravity we use to align the content.
        if (measureScaleType == ScalableViewUtils.FIT_START) {
            gravity = Gravity.START | Gravity.TOP;
        } else if (measureScaleType == ScalableViewUtils.FIT_END) {
            gravity = Gravity.END | Gravity.BOTTOM;
        } else if (measureScaleType == ScalableViewUtils.BOTTOM_CROP) {
            gravity = Gravity.BOTTOM;
        } else {
            //Center alignment covers remaining options
            gravity = Gravity.CENTER;
        }

        final int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

        float scale;
        int maxContentWidth, maxContentHeight;

        // With no constraint on either axis, the content is shown at its own size.
        if (widthSpecMode == View.MeasureSpec.UNSPECIFIED &&
                heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
            params.gravity = gravity;
            return new int[] { contentWidth, contentHeight };
        }

        // This returns the largest box the specs allow, with its aspect ratio matching the content
        // wherever a constraint lets it.
        int[] dimensions = getMaxContentDimen(widthMeasureSpec, heightMeasureSpec,
                contentWidth, contentHeight);

        maxContentWidth = dimensions[0];
        maxContentHeight = dimensions[1];

        // When the aspects differ by less than RATIO_THRESHOLD, the box is used as is. CENTER and
        // CENTER_INSIDE are excluded because they must not be enlarged. For example, 1920x1080 in
        // 1280x720 gives 1280x720.
        if (maxContentHeight != 0 &&
                Math.abs(contentWidth / (float) contentHeight -
                maxContentWidth / (float) maxContentHeight)
                < RATIO_THRESHOLD
                && measureScaleType!=CENTER
                && measureScaleType!=CENTER_INSIDE) {
            //We have the same ratio already!
            //Use this dimensions regardless of measure scale type.
            measuredWidth = maxContentWidth;
            measuredHeight = maxContentHeight;

            params.gravity = gravity;
            return new int[] { measuredWidth, measuredHeight };
        }


        switch (measureScaleType) {
            case ScalableViewUtils.CENTER_INSIDE:
                // CENTER_INSIDE never enlarges. 640x360 in 1280x1000 stays 640x360. 1920x1080 gets
                // scale min(0.667, 0.926), giving 1280x720.
                if (maxContentWidth >= contentWidth && maxContentHeight >= contentHeight) {
                    //The content MUST remain at its size
                    measuredWidth = contentWidth;
                    measuredHeight = contentHeight;
                } else {
                    //Scale down uniformly to fit inside the max dimensions.
                    scale = Math.min(maxContentWidth / (float) contentWidth, maxContentHeight / (float) contentHeight);
                    measuredWidth = Math.round(contentWidth * scale);
                    measuredHeight = Math.round(scale * contentHeight);
                }
                break;

            case ScalableViewUtils.UNSET:
            case ScalableViewUtils.FIT_CENTER:
            case ScalableViewUtils.FIT_START:
            case ScalableViewUtils.FIT_END:
                //Deals with dimension that are not fixed.
                if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    //We have a fixed size - resize content to fit.
                    measuredWidth = maxContentWidth;
                    measuredHeight = Math.round(maxContentWidth / (float) contentWidth * contentHeight);

                    if (measuredHeight > maxContentHeight) {
                        measuredHeight = maxContentHeight;
                        measuredWidth = Math.round(contentWidth * (maxContentHeight / (float) contentHeight));
                    }

                } else if (widthSpecMode != View.MeasureSpec.UNSPECIFIED) {
                    //We always fill along the x-axis if possible.
                    measuredWidth = maxContentWidth;
                    measuredHeight = Math.round(maxContentWidth / (float) contentWidth * contentHeight);

                    if (heightSpecMode == View.MeasureSpec.AT_MOST &&
                            measuredHeight > maxContentHeight) {
                        measuredHeight = maxContentHeight;
                        measuredWidth = Math.round(contentWidth * (maxContentHeight / (float) contentHeight));
                    }
                } else if (heightSpecMode != View.MeasureSpec.UNSPECIFIED) {
                    //We fill along the y-axis only if width spec is not given.
                    measuredHeight = maxContentHeight;
                    measuredWidth = Math.round(maxContentHeight / (float) contentHeight * contentWidth);

                    if (widthSpecMode == View.MeasureSpec.AT_MOST &&
                            measuredWidth > maxContentWidth) {
                        measuredWidth = maxContentWidth;
                        measuredHeight = Math.round(contentHeight * (maxContentWidth / (float) contentWidth));
                    }
                } else {
                    //No preference, keep the content size.
                    measuredWidth = contentWidth;
                    measuredHeight = contentHeight;
                }

                break;

            // FIT_XY fills the box. If one axis is unspecified, that axis follows the content
            // aspect from the other.
            case ScalableViewUtils.FIT_XY:
                if (widthSpecMode == View.MeasureSpec.UNSPECIFIED) {
                    measuredWidth = Math.round(contentWidth * (maxContentHeight/(float)contentHeight));
                    measuredHeight = maxContentHeight;
                } else if (heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
                    measuredWidth = maxContentWidth;
                    measuredHeight = Math.round(contentHeight * (maxContentWidth/(float)contentWidth));
                } else {
                    measuredWidth = maxContentWidth;
                    measuredHeight = maxContentHeight;
                }
                break;

            // CENTER never scales, so the result may exceed the spec sizes.
            case ScalableViewUtils.CENTER :
                measuredWidth = contentWidth;
                measuredHeight = contentHeight;
                break;

            case ScalableViewUtils.BOTTOM_CROP:
            case ScalableViewUtils.CENTER_CROP:
                // Comparing cross products compares aspect ratios without dividing. Wider content
                // matches the height and overflows the width: 1920x1080 in 1000x1000 gives
                // 1778x1000.
                if (contentWidth * maxContentHeight > contentHeight * maxContentWidth) {
                    measuredWidth = Math.round(contentWidth * (maxContentHeight/(float)contentHeight));
                    measuredHeight = maxContentHeight;
                } else {
                    measuredWidth = maxContentWidth;
                    measuredHeight = Math.round(contentHeight * (maxContentWidth/(float)contentWidth));
                }
                break;

            // Any constant added to ScaleType needs its own case here.
            default:
                throw new UnsupportedOperationException("ScaleType not supported");
        }

        params.gravity = gravity;
        return new int[] { measuredWidth, measuredHeight };
    }


    /**
     * contentWidth and contentHeight must be positive, since the aspect branches divide by them.
     */
    public static int[] getMaxContentDimen(int widthMeasureSpec, int heightMeasureSpec,
                                                     int contentWidth, int contentHeight) {
        final int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int maxContentWidth = contentWidth;
        int maxContentHeight = contentHeight;

        // With only height exact, width follows the aspect, capped by an AT_MOST width. 1920x1080
        // at an exact height of 540 gives 960x540.
        if (widthSpecMode != View.MeasureSpec.EXACTLY &&
                heightSpecMode == View.MeasureSpec.EXACTLY) {

            maxContentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            maxContentWidth = Math.round((float) maxContentHeight * contentWidth / contentHeight);

            if (widthSpecMode == View.MeasureSpec.AT_MOST) {
                maxContentWidth = Math.min(maxContentWidth, View.MeasureSpec.getSize(widthMeasureSpec));
            }

        } else if (heightSpecMode != View.MeasureSpec.EXACTLY &&
                widthSpecMode == View.MeasureSpec.EXACTLY) {

            // With only width exact, height follows the aspect, capped by an AT_MOST height.
            maxContentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            maxContentHeight = Math.round((float) maxContentWidth * contentHeight / contentWidth);

            if (heightSpecMode == View.MeasureSpec.AT_MOST) {
                maxContentHeight = Math.min(maxContentHeight, View.MeasureSpec.getSize(heightMeasureSpec));
            }

        } else if (widthSpecMode == View.MeasureSpec.AT_MOST &&
                heightSpecMode == View.MeasureSpec.AT_MOST) {

            // With both AT_MOST, take the largest aspect-preserving box. 1920x1080 in 1000x500
            // gives 1000x563, which exceeds 500, so the result is 889x500.
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
            maxContentWidth = widthSpecSize;

            maxContentHeight = Math.round(widthSpecSize * (float) contentHeight / contentWidth);
            if (maxContentHeight > heightSpecSize) {
                maxContentHeight = heightSpecSize;
                maxContentWidth = Math.round(heightSpecSize * (float) contentWidth / contentHeight);
            }

        } else {
            //Nothing is at most or exactly
            if (widthSpecMode != View.MeasureSpec.UNSPECIFIED) {
                // This branch covers both EXACTLY, both UNSPECIFIED, or AT_MOST beside
                // UNSPECIFIED. Each constrained axis takes its spec size, and the others keep the
                // content size, so the ratio may differ.
                maxContentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            }
            if (heightSpecMode != View.MeasureSpec.UNSPECIFIED) {
                maxContentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            }
        }

        return new int[] { maxContentWidth, maxContentHeight };
    }


    /**
     * Aspect ratios closer than 0.01 count as equal, absorbing rounding from pixel sizes.
     */
    public static final float RATIO_THRESHOLD       = 0.01f;
}
