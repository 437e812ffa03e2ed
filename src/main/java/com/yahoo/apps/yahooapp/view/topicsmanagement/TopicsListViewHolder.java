package com.yahoo.apps.yahooapp.view.topicsmanagement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for every holder in TopicSectionsAdapter, which casts to it in order to bind and recycle.
 */
public abstract class TopicsListViewHolder extends RecyclerView.ViewHolder {
    public abstract void bind(TopicsListItem topicsListItem);

    public abstract void recycle();

    public TopicsListViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }
}
