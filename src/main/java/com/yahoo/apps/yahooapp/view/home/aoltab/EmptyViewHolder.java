/*
 * Row holder that binds nothing: bind and unbind are empty, so the row shows only what its layout
 * inflates, whatever item is passed.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.view.View;

import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;

public final class EmptyViewHolder extends ArticleViewHolder {


    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(int position, ViewItem article, boolean postLongClickEnabled,
                     boolean postClickEnabled, boolean isOverflowVisible) {
    }

    @Override
    public void unbind() {
    }
}
