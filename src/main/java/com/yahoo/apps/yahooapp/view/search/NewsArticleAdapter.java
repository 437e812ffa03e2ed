/*
 * Lists NewsArticle items in rows inflated from item_single_news_article_list, each held by a
 * SportsStreamViewHolder created with the adapter's content option listener. Binding passes the
 * position and article together with fixed flags, and unbind is called on each holder before it is
 * reused.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.view.NewsArticle;
import com.yahoo.apps.yahooapp.view.base.ArticleViewHolder;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NewsArticleAdapter extends RecyclerView.Adapter {
  final List<NewsArticle> articles;
  /**
   * Insertion-ordered set of string keys, empty after construction.
   */
  final Set<String> uniqueKeys;
  private final ContentOptionListener contentOptionListener;

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SportsStreamViewHolder articleHolder = (SportsStreamViewHolder) holder;
    // The three flags are fixed at true, true, false for every row, so all articles in this list
    // bind the same way.
    articleHolder.bind(position, this.articles.get(position), true, true, false);
  }

  @Override
  public final int getItemCount() {
    return this.articles.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_single_news_article_list, parent, false);
    return new SportsStreamViewHolder(view, this.contentOptionListener);
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    SportsStreamViewHolder articleHolder = (SportsStreamViewHolder) holder;
    articleHolder.unbind();
  }

  public NewsArticleAdapter(ContentOptionListener contentOptionListener) {
    super();
    this.contentOptionListener = contentOptionListener;
    this.articles = (List) (new ArrayList());
    this.uniqueKeys = (Set) (new LinkedHashSet());
  }
}
