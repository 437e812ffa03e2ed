/*
 * Shows video cards in a list by handing each position's item to a VideoCardViewHolder. Each
 * holder receives the shared auto-play manager and interaction listener when it is created. The
 * adapter keeps no per-card state: binding only looks up the item and forwards it together with
 * its position.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.InteractionListener;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoCardViewHolder;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A class that extends RecyclerView Adapter to display video cards.
 *
 * @property items - list for video items.
 * @property videoIds - A set of video ids.
 */
public final class HomeVideoAdapter extends RecyclerView.Adapter
{
    /**
     * Items in display order; getItemCount reports the list's size, and every position passed to
     * onBindViewHolder indexes the list directly.
     */
    final List<HomeVideoItem> items;

    private final AutoPlayManager<?> autoPlayManager;

    private final InteractionListener interactionListener;

    /**
     * A LinkedHashSet keeps the ids unique and in insertion order, and adding an id that is
     * already present leaves the set unchanged.
     */
    final Set<String> videoIds;

    public HomeVideoAdapter(final AutoPlayManager<?> autoPlayManager, final InteractionListener interactionListener)
    {
        this.autoPlayManager = autoPlayManager;
        this.interactionListener = interactionListener;
        items = new ArrayList<HomeVideoItem>();
        videoIds = new LinkedHashSet<String>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_home_list, parent, false);
        return new VideoCardViewHolder(itemView, interactionListener, autoPlayManager);
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        VideoCardViewHolder videoCardViewHolder = (VideoCardViewHolder) holder;
        final HomeVideoItem item = items.get(position);

        videoCardViewHolder.bind(item, position);
    }
}
