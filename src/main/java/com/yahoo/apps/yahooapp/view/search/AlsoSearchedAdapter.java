/*
 * Binds a list of also-searched entries to cards, each showing a Glide-loaded image and a title.
 * onCreateViewHolder inflates the card and passes each holder the same weak listener reference
 * this adapter received, so clicks reach the search screen without the adapter or its holders
 * keeping that listener alive. onBindViewHolder fills both views from the entry at the position,
 * and onViewRecycled cancels the image load so a reused card does not receive a stale image.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the "People also Searched" feature
 */
public final class AlsoSearchedAdapter extends RecyclerView.Adapter
{
    /**
     * Backing list: its order sets the positions and its size is the item count, so any position
     * given to onBindViewHolder must be below its size.
     */
    final List<WebSearchEntity.AlsoSearchedItemEntity> entities;

    private final WeakReference<SearchActivityListener> listenerRef;

    public AlsoSearchedAdapter(final WeakReference<SearchActivityListener> searchActivityListener)
    {
        listenerRef = searchActivityListener;
        entities = new ArrayList<WebSearchEntity.AlsoSearchedItemEntity>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_also_searched, parent, false);
        return new AlsoSearchedViewHolder(cardView, listenerRef);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        AlsoSearchedViewHolder alsoSearchedHolder = (AlsoSearchedViewHolder) holder;

        final WebSearchEntity.AlsoSearchedItemEntity entity = entities.get(position);
        final View itemView = alsoSearchedHolder.itemView;
        // centerCrop scales the image to fill the view and trims whatever overflows.
        final RequestBuilder<Drawable> requestBuilder = Glide.with(itemView.getContext()).load(entity.src).centerCrop();
        requestBuilder.into((ImageView) itemView.findViewById(R.id.iv_also_searched_image));
        final TextView titleView = itemView.findViewById(R.id.tv_also_searched_title);
        titleView.setText(entity.title);
    }

    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder holder)
    {
        AlsoSearchedViewHolder alsoSearchedHolder = (AlsoSearchedViewHolder) holder;
        // Clearing the target stops a pending load from landing in a card that is about to show
        // another entry.
        Glide.with(alsoSearchedHolder.itemView).clear((ImageView) alsoSearchedHolder.itemView.findViewById(R.id.iv_also_searched_image));
    }

    @Override
    public final int getItemCount()
    {
        return entities.size();
    }
}
