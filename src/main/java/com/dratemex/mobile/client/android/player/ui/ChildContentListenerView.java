package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Listens to changes in the content size and adjusts size accordingly
 */
public class ChildContentListenerView extends FrameLayout implements ContentSizeListener {

    /**
     * The defaults give a 16:9 content ratio until a size update arrives.
     */
    private static final int DEFAULT_WIDTH = 16;
    private static final int DEFAULT_HEIGHT = 9;

    /**
     * Desired aspect ratio
     */
    private int mContentWidth = DEFAULT_WIDTH;
    private int mContentHeight = DEFAULT_HEIGHT;

    /**
     * min priority for new dimension changes. Most recent update pass, will only allow updates if
     * it's at least the same priority as the one previously
     */
    private int mMinPriority;

    public ChildContentListenerView(Context context) {
        this(context, null);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildContentListenerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are forced to EXACTLY the values computed from the incoming specs and
        // the current content ratio.
        int[] dimen = ScalableViewUtils.getMaxContentDimen(widthMeasureSpec, heightMeasureSpec, mContentWidth, mContentHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(dimen[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dimen[1], MeasureSpec.EXACTLY));
    }

    public int getContentWidth() {
        return mContentWidth;
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    @Override
    public void onSizeChange(int width, int height, int priority) {
        // Zero sizes are rejected so the ratio below never divides by zero. Lower priorities are
        // ignored once a higher one has been accepted.
        if(priority < mMinPriority || width == 0 || height == 0){
            // Ignore this one
            return;
        }

        // Priority is raised even when the ratio does not change, so lower-priority sources stay
        // locked out until resetView.
        mMinPriority = priority;

        // Relayout happens only when the ratio moves by more than 0.01. For example, 1920x1080
        // (1.7778) against 16x9 (1.7778) keeps the layout, while 4x3 (1.3333) triggers one.
        if (Math.abs(((float) mContentWidth / mContentHeight) - ((float) width / height)) > 0.01f) {
            mContentHeight = height;
            mContentWidth = width;
            requestLayout();
        }
    }

    public void resetView() {
        // Priority 0 lets updates with any non-negative priority through again.
        mMinPriority = 0;
        mContentHeight = DEFAULT_HEIGHT;
        mContentWidth = DEFAULT_WIDTH;
        requestLayout();
    }

}
