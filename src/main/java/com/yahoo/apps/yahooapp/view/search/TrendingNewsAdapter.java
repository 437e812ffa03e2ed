/*
 * Binds trending news items to rows that show the provider, title, topic, relative time and a
 * rounded thumbnail. Each bind stores the item in the row's tag for the holder's click handlers.
 * Each bind also logs a slot-view event through the holder, so an event is sent every time a row
 * is bound, including re-binds while scrolling. Recycling a row clears its thumbnail load.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TrendingNewsAdapter extends RecyclerView.Adapter
{
    final List<TrendingSearchItem> items;

    public TrendingNewsAdapter()
    {
        items = new ArrayList<TrendingSearchItem>();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_trending_search, parent, false);
        return new TrendingNewsViewHolder(itemView);
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        final TrendingNewsViewHolder holder = (TrendingNewsViewHolder) viewHolder;
        final TrendingSearchItem item = items.get(position);
        // The tag must be set before a click can read it, and the holder's handlers ignore taps
        // whose tag is not a TrendingSearchItem.
        holder.itemView.setTag(item);

        holder.logEvent("stream_slot_view", EventTrigger.UNCATEGORIZED, "trendingnews", item.title, item.url);

        holder.providerView.setText(item.provider);
        holder.titleView.setText(item.title);
        holder.topicView.setText(item.topic);
        try {
            // item.time is treated as seconds and converted to milliseconds, so 90 becomes 90000,
            // before being turned into relative text with 60000 passed as the second argument.
            final long timestamp = TimeUnit.SECONDS.toMillis(item.time);
            holder.timestampView.setText(DateTimeUtils.Companion.getRelativeTimeSpan(timestamp, 60000L));
        } catch (Exception e) {
            // the timestamp is left as it is when it cannot be formatted
        }
        // requestOptions is built once per holder, so every bind reuses the same center-crop,
        // rounded-corner and placeholder settings.
        Glide.with(holder.itemView).load(item.imageUrl).apply(holder.requestOptions).into(holder.thumbnailView);
    }

    @Override
    public final void onViewRecycled(final RecyclerView.ViewHolder viewHolder)
    {
        final TrendingNewsViewHolder holder = (TrendingNewsViewHolder) viewHolder;
        Glide.with(holder.itemView).clear(holder.thumbnailView);
    }
}
