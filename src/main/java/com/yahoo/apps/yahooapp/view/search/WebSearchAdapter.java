/*
 * Lists web search results, one row per WebSearchResultEntity, inflated from item_search_web and
 * held by SearchResultViewHolder, which receives the adapter's listener. Binding tags the row with
 * its entity and fills title, URL and abstract; title and abstract go through stripHtml while the
 * URL is shown as given.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.model.local.entity.WebSearchResultEntity;
import com.yahoo.apps.yahooapp.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class WebSearchAdapter extends RecyclerView.Adapter {
  final List<WebSearchResultEntity> items;
  /**
   * Insertion-ordered set of string keys, empty after construction.
   */
  final Set<String> uniqueKeys;
  /**
   * Passed unchanged to every holder at creation; unlike in MovieTvAdapter, it is a strong
   * reference.
   */
  private final SearchActivityListener searchActivityListener;

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    SearchResultViewHolder resultHolder = (SearchResultViewHolder) holder;
    WebSearchResultEntity entity = this.items.get(position);
    // Tagging the row with its entity lets code that holds only the view get the result back
    // without knowing the position.
    resultHolder.itemView.setTag(entity);
    AppCompatTextView textView = (AppCompatTextView) resultHolder.itemView.findViewById(R.id.tv_web_search_title);
    AppUtils.Helpers helpers = AppUtils.Companion;
    textView.setText((CharSequence) helpers.stripHtml(entity.title));
    textView = (AppCompatTextView) resultHolder.itemView.findViewById(R.id.tv_web_search_url);
    textView.setText((CharSequence) entity.url);
    textView = (AppCompatTextView) resultHolder.itemView.findViewById(R.id.tv_web_search_abstract);
    helpers = AppUtils.Companion;
    textView.setText((CharSequence) helpers.stripHtml(entity.abstractText));
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_search_web, parent, false);
    return new SearchResultViewHolder(view, this.searchActivityListener);
  }

  public WebSearchAdapter(SearchActivityListener searchActivityListener) {
    super();
    this.searchActivityListener = searchActivityListener;
    this.items = (List) (new ArrayList());
    this.uniqueKeys = (Set) (new LinkedHashSet());
  }
}
