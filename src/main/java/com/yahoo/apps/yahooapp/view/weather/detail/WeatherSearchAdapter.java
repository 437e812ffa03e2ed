/*
 * Feeds location search results into a RecyclerView, one row per WeatherSearchLocationData, with
 * each row showing that item's full display name. The list starts empty and setLocations swaps it
 * as a whole, which redraws every row. Each row view also carries its bound item as a tag, and
 * each holder is built with the adapter's OnLocationClickListener.
 */
package com.yahoo.apps.yahooapp.view.weather.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData;

import kotlin.collections.EmptyList;

import java.util.List;

public final class WeatherSearchAdapter extends RecyclerView.Adapter
{

    public interface OnLocationClickListener
    {
        /**
         * Receives a location's woeid and name; the adapter itself only passes the listener to
         * each new holder.
         */
        void onLocationSelected(final long woeid, final String locationName);
    }

    /**
     * Starts as Kotlin's shared empty list, so getItemCount is 0 until setLocations is called.
     */
    private List<WeatherSearchLocationData> locations = (List) EmptyList.INSTANCE;
    private final OnLocationClickListener listener;

    public WeatherSearchAdapter(final OnLocationClickListener listener)
    {
        this.listener = listener;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                                final int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new LocationViewHolder(listener,
                LayoutInflater.from(parent.getContext())
                              .inflate(R.layout.item_weather_search_location, parent, false));
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // The cast holds because onCreateViewHolder creates only LocationViewHolder instances.
        final LocationViewHolder locationHolder = (LocationViewHolder) holder;
        final WeatherSearchLocationData item = locations.get(position);
        final View itemView = locationHolder.itemView;
        itemView.setTag(item);
        final TextView location = locationHolder.location;
        location.setText(item.getFull_display_name());
    }

    @Override public void onViewRecycled(final RecyclerView.ViewHolder holder)
    {
        // Nothing to release.
    }

    @Override public int getItemCount()
    {
        return locations.size();
    }

    public void setLocations(final List<WeatherSearchLocationData> value)
    {
        locations = value;
        // Every row is rebound, since no finer change notice is given for the new list.
        notifyDataSetChanged();
    }

}
