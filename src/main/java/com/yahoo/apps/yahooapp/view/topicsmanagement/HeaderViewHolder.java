/*
 * Fills a header row's title and description text views from the bound item, but only when that
 * item is a TopicHeaderItem; any other item leaves both views unchanged. The adapter calls bind
 * for each position it shows and recycle when the row is reused. Here recycle does nothing, since
 * the holder keeps no fields of its own.
 */
package com.yahoo.apps.yahooapp.view.topicsmanagement;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.apps.yahooapp.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;


public final class HeaderViewHolder extends TopicsListViewHolder {
    @Override
    public final void bind(TopicsListItem topicsListItem) {
        // The null check throws before the type test, so a null item fails instead of being
        // skipped.
        Intrinsics.checkParameterIsNotNull(topicsListItem, "item");
        if (topicsListItem instanceof TopicHeaderItem) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) this.itemView.findViewById(R.id.tv_topics_header_title);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView, "tv_topics_header_title");
            appCompatTextView.setText(((TopicHeaderItem) topicsListItem).getTitle());
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) this.itemView.findViewById(R.id.tv_topics_header_desc);
            Intrinsics.checkExpressionValueIsNotNull(appCompatTextView2, "tv_topics_header_desc");
            appCompatTextView2.setText(((TopicHeaderItem) topicsListItem).getDescription());
        }
    }

    public HeaderViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
    }

    @Override
    public final void recycle() {
    }
}
