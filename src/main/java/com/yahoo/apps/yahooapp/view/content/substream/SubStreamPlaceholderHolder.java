package com.yahoo.apps.yahooapp.view.content.substream;

import android.view.View;

import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;

public final class SubStreamPlaceholderHolder extends ArticleViewHolder {
    /**
     * Passes an empty name and null because these rows carry no article.
     */
    private SubStreamPlaceholderHolder(View view) {
        super(view, "", null);
    }

    // Lets the adapter create the holder through the private constructor
    public SubStreamPlaceholderHolder(View view, byte marker) {
        this(view);
    }

    // Network state rows have no article to bind
    @Override
    public final void bind(int i, ViewItem viewItem, boolean highlight, boolean compact, boolean expanded) {
    }

    /**
     * Nothing is bound, so there is nothing to release.
     */
    @Override
    public final void unbind() {
    }
}
