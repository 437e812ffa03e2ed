/*
 * Configures a LinearSmoothScroller so a RecyclerView smooth scroll ends with the target item
 * aligned to the start edge on both axes.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class SmoothSnapScroller extends LinearSmoothScroller {
    final RecyclerView recyclerView;
    /**
     * -1 is LinearSmoothScroller.SNAP_TO_START: the target view's top edge, or left edge when
     * horizontal, lines up with the parent's start.
     */
    final int snapPreference = -1;

    public SmoothSnapScroller(RecyclerView recyclerView, Context context) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getVerticalSnapPreference() {
        return this.snapPreference;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        return this.snapPreference;
    }
}
