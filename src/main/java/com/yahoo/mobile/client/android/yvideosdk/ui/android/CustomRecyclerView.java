package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The lightbox's list, whose vertical scrolling can be turned off (the horizontal, landscape
 * list pages only sideways).
 */
public class CustomRecyclerView extends RecyclerView {

    private boolean verticalScrollingEnabled = true;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableVerticalScrolling(boolean enabled) {
        verticalScrollingEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return verticalScrollingEnabled && super.canScrollVertically(direction);
    }
}
