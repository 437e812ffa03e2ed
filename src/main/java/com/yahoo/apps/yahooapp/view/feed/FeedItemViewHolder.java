/*
 * A RecyclerView holder for feed module items that keeps the RecyclerView it was created with.
 * Construction fails fast through Kotlin null checks, and bind and unbind leave the item view
 * unchanged.
 */
package com.yahoo.apps.yahooapp.view.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class FeedItemViewHolder extends ModuleViewHolder {
    private final RecyclerView recyclerView;

    /**
     * The null checks throw when itemView or recyclerView is null, but only after the superclass
     * has already received itemView.
     */
    public FeedItemViewHolder(View itemView, RecyclerView recyclerView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        this.recyclerView = recyclerView;
    }

    @Override
    public final void bind(StreamItem item, int parentItemPosition) {
        Intrinsics.checkParameterIsNotNull(item, "item");
    }

    @Override
    public final void unbind() {
    }
}
