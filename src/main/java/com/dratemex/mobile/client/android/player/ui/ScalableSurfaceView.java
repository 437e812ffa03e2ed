/*
 * A SurfaceView that sizes itself from the content dimensions and scale type it is given.
 * setContentDimensions and setScaleType store values and request a layout only when something
 * changed, and onMeasure hands them to ScalableViewUtils.measureScalableView. While attached, the
 * nearest ContentSizeListener ancestor is registered and told about size changes; detaching clears
 * it.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewParent;

/***
 * This class is used to support content sizing.
 */
public class ScalableSurfaceView extends SurfaceView implements ContentSizeBroadcaster {

    private int mContentWidth;
    private int mContentHeight;

    private ContentSizeListener mContentSizeListener;
    private int mScaleType = ScalableViewUtils.FIT_CENTER;


    public ScalableSurfaceView(Context context) {
        super(context);
    }

    public ScalableSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScalableSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Negative sizes are clamped to 0, so (-5, 720) is stored as (0, 720). Repeating the stored
     * size does nothing. Otherwise any listener is notified, with 1 as the third argument, before
     * the layout request.
     */
    public void setContentDimensions(int contentWidth, int contentHeight) {
        contentWidth = Math.max(0, contentWidth);
        contentHeight = Math.max(0, contentHeight);

        if (mContentWidth != contentWidth || mContentHeight != contentHeight) {
            mContentWidth = contentWidth;
            mContentHeight = contentHeight;

            if (mContentSizeListener != null) {
                mContentSizeListener.onSizeChange(mContentWidth, mContentHeight, 1);
            }

            requestLayout();
        }
    }

    public void setScaleType(@ScalableViewUtils.ScaleType int scaleType) {
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            requestLayout();
        }
    }

    @ScalableViewUtils.ScaleType
    public int getScaleType() {
        return mScaleType;
    }

    @Override
    public void setSizeListener(ContentSizeListener listener) {
        mContentSizeListener = listener;

        // The stored size is replayed only when both sides are positive, so a listener registered
        // after the size arrived still receives it.
        if (mContentSizeListener != null && mContentWidth > 0 && mContentHeight > 0) {
            //We already have the info, send it once again when attaching.
            mContentSizeListener.onSizeChange(mContentWidth, mContentHeight, 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //Look up the hierarchy to find ContentSizeListener
        ViewParent potentiaListener = getParent();
        // The walk stops at the first ancestor implementing ContentSizeListener; if there is none,
        // the current listener stays in place.
        while(potentiaListener != null) {
            if (potentiaListener instanceof ContentSizeListener ) {
                ContentSizeListener parent = (ContentSizeListener) potentiaListener;
                setSizeListener(parent);
                break;
            }
            potentiaListener = potentiaListener.getParent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setSizeListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureScalableView throws unless the parent is a FrameLayout, and it also writes
        // gravity into this view's FrameLayout.LayoutParams. With a content side of 0 it just
        // resolves against the specs.
        final int[] result = ScalableViewUtils.measureScalableView(this, widthMeasureSpec, heightMeasureSpec, mContentWidth, mContentHeight, mScaleType);
        setMeasuredDimension(result[0], result[1]);
    }
}
