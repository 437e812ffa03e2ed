package com.yahoo.apps.yahooapp.view.topicsmanagement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for every holder in TopicsAdapter2, which casts to it in order to bind and recycle.
 */
public abstract class TopicViewHolder2 extends RecyclerView.ViewHolder {
    public abstract void bind(TopicsListItem topicsListItem);

    public abstract void recycle();

    public TopicViewHolder2(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }
}
