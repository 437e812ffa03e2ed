package com.yahoo.apps.yahooapp.view.topicsmanagement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for every holder in TopicsAdapter2, which casts to it in order to bind and recycle.
 */
public abstract class TopicViewHolder2 extends RecyclerView.ViewHolder {
    public abstract void bind(TopicsListItem topicsListItem);

    public abstract void recycle();

    public TopicViewHolder2(View view) {
        super(view);
        e.g.b.k_2.b(view, "itemView");
    }
}
