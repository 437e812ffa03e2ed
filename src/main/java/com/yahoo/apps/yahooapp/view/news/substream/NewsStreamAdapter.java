/*
 * Feeds a RecyclerView with news articles, each shown by a SubStreamNewsViewHolder inflated from
 * the single-article layout. setArticles replaces the whole list and also hides an optional empty
 * view. removeArticle drops one article and notifies only that row. Tracking strings start at the
 * mini home news values and can be changed with setTrackingParams. Those values are read when
 * holders are created.
 */
package com.yahoo.apps.yahooapp.view.news.substream;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NewsStreamAdapter extends RecyclerView.Adapter {
    /**
     * Optional view that setArticles hides whenever a list arrives, even an empty one; this class
     * never makes it visible.
     */
    View emptyView;
    private final ContentOptionListener contentOptionListener;
    public List<NewsArticle> articles;
    private String pSec;
    private String pt;
    private String sec;
    private String secStream;

    public NewsStreamAdapter(ContentOptionListener contentOptionListener) {
        Intrinsics.checkParameterIsNotNull(contentOptionListener, "contentOptionListener");
        this.contentOptionListener = contentOptionListener;
        this.articles = new ArrayList();
        this.pt = "minihome";
        this.pSec = "news";
        this.sec = "news-card";
        this.secStream = "news-stream";
    }

    /**
     * The list is kept as is, not copied. removeArticle later removes from this same list in
     * place, so the caller's list changes too.
     */
    public final void setArticles(List<NewsArticle> list) {
        Intrinsics.checkParameterIsNotNull(list, "value");
        this.articles = list;
        notifyDataSetChanged();
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_news_article_list, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "LayoutInflater.from(pare\u2026icle_list, parent, false)");
        // Holders take pt, pSec and secStream as they stand at creation time. setTrackingParams
        // therefore affects only holders created after it is called.
        return new SubStreamNewsViewHolder(inflate, this.pt, this.pSec, this.secStream, this.contentOptionListener, false);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SubStreamNewsViewHolder subStreamNewsViewHolder = (SubStreamNewsViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(subStreamNewsViewHolder, "holder");
        // Every row is bound with the same fixed flags, and only the position and article differ.
        subStreamNewsViewHolder.bind(i, this.articles.get(i), true, false, false);
    }

    @Override
    public final int getItemCount() {
        return this.articles.size();
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        SubStreamNewsViewHolder subStreamNewsViewHolder = (SubStreamNewsViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(subStreamNewsViewHolder, "holder");
        // Each holder is unbound as the RecyclerView recycles it, before it can be bound to
        // another article.
        subStreamNewsViewHolder.unbind();
    }

    public final void setTrackingParams(String str, String str2, String str3, String str4) {
        Intrinsics.checkParameterIsNotNull(str, "pt");
        Intrinsics.checkParameterIsNotNull(str2, "pSec");
        Intrinsics.checkParameterIsNotNull(str3, "sec");
        Intrinsics.checkParameterIsNotNull(str4, "secStream");
        this.pt = str;
        this.pSec = str2;
        this.sec = str3;
        this.secStream = str4;
    }

    public final void removeArticle(NewsArticle newsArticle) {
        Intrinsics.checkParameterIsNotNull(newsArticle, "article");
        // Position of the first article with the same id, or -1 if none matches
        Iterator<NewsArticle> iterator = this.articles.iterator();
        // Example: with article ids [x, y, z] and an argument whose id is y, the loop stops with i
        // = 1. With id w, no id matches, the iterator runs out and i becomes -1.
        int i = 0;
        while (true) {
            if (!iterator.hasNext()) {
                i = -1;
                break;
            }
            if (Intrinsics.areEqual((Object) iterator.next().id, (Object) newsArticle.id)) {
                break;
            }
            i++;
        }
        int size = this.articles.size();
        // Nothing happens when no id matches. Otherwise only the first match is removed, and
        // notifyItemRemoved lets the list update that single row instead of rebinding everything.
        if (i >= 0) {
            if (size > i) {
                this.articles.remove(i);
                notifyItemRemoved(i);
            }
        }
    }
}
