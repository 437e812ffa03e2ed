/*
 * Base row holder for the topic adapters. The adapters call bind with the item at a position and
 * call unbind from onViewRecycled, so each bind is followed by an unbind when the row is reused.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.topicsmanagement.items.TopicsBaseItem;

import kotlin.jvm.internal.Intrinsics;

public abstract class TopicsBaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * To bind data to views.
     */
    public abstract void bind(TopicsBaseItem item);

    /**
     * Called when the view is recycled.
     */
    public abstract void unbind();

    public TopicsBaseViewHolder(View itemview) {
        super(itemview);
        Intrinsics.checkParameterIsNotNull(itemview, "itemview");
    }
}
