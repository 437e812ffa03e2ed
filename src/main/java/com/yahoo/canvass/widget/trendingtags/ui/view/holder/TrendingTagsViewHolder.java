/*
 * Wraps a RecyclerView row and looks up the row's TrendingTagsView once, when the holder is
 * created.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TrendingTagsView;

/**
 * ViewHolder holding a TrendingTagsView
 */
public final class TrendingTagsViewHolder extends RecyclerView.ViewHolder {

    private TrendingTagsView tagsView;

    public TrendingTagsViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain a TrendingTagsView with this id, or the assignment fails
        // with a cast error.
        tagsView = itemView.findViewById(R.id.trending_tags_viewholder);
    }
}
