/*
 * Lists movie and TV show entries as rows inflated from item_movie_tv_show, each bound to an image
 * loaded with Glide plus title and date text. The listener reference passed to the constructor is
 * handed to every MovieTvViewHolder it creates, which uses it on click. Binding starts the image
 * load, and recycling clears it.
 */
package com.yahoo.apps.yahooapp.view.search;

import com.yahoo.apps.yahooapp.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class MovieTvAdapter extends RecyclerView.Adapter {
  /**
   * Kept weak so the rows do not keep the listener alive; the holder checks for null before using
   * it.
   */
  private final WeakReference<SearchActivityListener> searchActivityListener;
  final List<WebSearchEntity.MovieTVShowItemEntity> items;

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder holder) {
    MovieTvViewHolder movieHolder = (MovieTvViewHolder) holder;
    // Clearing the Glide request on the recycled image view stops a load still running for an old
    // item from landing in the view after it is reused for another row.
    Glide.with(movieHolder.itemView).clear((ImageView) movieHolder.itemView.findViewById(R.id.iv_movie_image));
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MovieTvViewHolder movieHolder = (MovieTvViewHolder) holder;
    WebSearchEntity.MovieTVShowItemEntity entity = this.items.get(position);
    // centerCrop scales the image to fill the view and trims whatever overflows.
    RequestBuilder<Drawable> request = Glide.with(movieHolder.itemView.getContext()).load(entity.src).centerCrop();
    View itemView = movieHolder.itemView;
    request.into((ImageView) itemView.findViewById(R.id.iv_movie_image));
    itemView = movieHolder.itemView;
    TextView textView = (TextView) itemView.findViewById(R.id.tv_movie_title);
    textView.setText((CharSequence) entity.title);
    textView = (TextView) movieHolder.itemView.findViewById(R.id.tv_movie_year);
    textView.setText((CharSequence) entity.date);
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }

  public MovieTvAdapter(WeakReference<SearchActivityListener> searchActivityListener) {
    super();
    this.searchActivityListener = searchActivityListener;
    this.items = (List) (new ArrayList());
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_movie_tv_show, parent, false);
    return new MovieTvViewHolder(view, this.searchActivityListener);
  }
}
