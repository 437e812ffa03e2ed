/*
 * Makes a whole movie or TV show row clickable and turns a click into a new search built from the
 * row's displayed title and year. The listener is held weakly, so a click after it has been
 * collected does nothing.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import java.lang.ref.WeakReference;

public final class MovieTvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  private final WeakReference<SearchActivityListener> searchActivityListener;

  // Searches for the clicked title followed by its year
  @Override
  public final void onClick(View v) {
    SearchActivityListener listener = this.searchActivityListener.get();
    if (listener != null) {
      StringBuilder builder = new StringBuilder();
      TextView textView = (TextView) this.itemView.findViewById(R.id.tv_movie_title);
      builder = builder.append(textView.getText()).append(" ");
      textView = (TextView) this.itemView.findViewById(R.id.tv_movie_year);
      // Reads the text views rather than an entity, so the query reflects whatever was last bound;
      // title T and year Y give "T Y".
      String query = builder.append(textView.getText()).toString();
      listener.onSearchSubmitted(query);
    }
  }

  public MovieTvViewHolder(View itemView, WeakReference<SearchActivityListener> searchActivityListener) {
    super(itemView);
    this.searchActivityListener = searchActivityListener;
    itemView.setOnClickListener((View.OnClickListener) this);
  }
}
