/*
 * Holds one row's location text and sends taps on the whole row to the listener. The holder keeps
 * no item of its own, so the location is read from the row view's tag at tap time. The adapter
 * must set that tag when binding.
 */
package com.yahoo.apps.yahooapp.view.weather.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.model.weather.WeatherSearchLocationData;

/**
 * One search result row. A tap hands the row's tagged location to the listener.
 */
final class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView location;
    private final WeatherSearchAdapter.OnLocationClickListener listener;

    LocationViewHolder(WeatherSearchAdapter.OnLocationClickListener listener, View itemView) {
        super(itemView);
        this.listener = listener;
        this.location = itemView.findViewById(R.id.tv_location);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // The tap is ignored when the row has no tag, when the tag is some other type or when
        // there is no listener.
        if (tag instanceof WeatherSearchLocationData && listener != null) {
            WeatherSearchLocationData item = (WeatherSearchLocationData) tag;
            listener.onLocationSelected(item.getWoeid(), item.getDisplay_name());
        }
    }
}
