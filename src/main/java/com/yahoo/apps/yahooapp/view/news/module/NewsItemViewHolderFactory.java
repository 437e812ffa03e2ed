/*
 * Builds the card view holders for the home news module. Each holder is inflated from the
 * single-article list layout. It gets the adapter's current card position, page section and card
 * section, plus the listener that receives content-option events.
 */
package com.yahoo.apps.yahooapp.view.news.module;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardAdapter;
import com.yahoo.apps.yahooapp.view.news.base.NewsCardViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class NewsItemViewHolderFactory extends NewsCardAdapter {
    private final ContentOptionListener contentOptionListener;

    /**
     * The listener is required, and a null argument throws at once. This one instance is handed to
     * every holder the adapter creates.
     */
    public NewsItemViewHolderFactory(ContentOptionListener contentOptionListener) {
        Intrinsics.checkParameterIsNotNull(contentOptionListener, "contentOptionListener");
        this.contentOptionListener = contentOptionListener;
    }

    @Override
    public final NewsCardViewHolder createCardViewHolder(ViewGroup viewGroup) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // attachToRoot is false, so the parent only supplies layout params and the RecyclerView
        // attaches the row itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_news_article_list, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare\u2026icle_list, parent, false)");
        // cardPosition, pageSection and cardSection are read from the base adapter at the moment
        // the holder is created. A holder therefore keeps the values that were current when it was
        // made.
        int i = this.cardPosition;
        String str = this.pageSection;
        String str2 = this.cardSection;
        ContentOptionListener contentOptionListener = this.contentOptionListener;
        return new NewsCardViewHolder(inflate, i, str, str2, contentOptionListener);
    }
}
