/*
 * Supplies a RecyclerView with weather rows from the public items list, mapping each position to
 * one of three row kinds and inflating a matching layout and holder. getItemViewType picks the
 * kind, onCreateViewHolder switches on it, and onBindViewHolder hands the item at that position to
 * the holder's bind. The AppConfig given to the constructor is passed on only to the add-location
 * holder.
 */
package com.yahoo.apps.yahooapp.view.weather;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.AppConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for recycler view.
 */
public final class WeatherAdapter extends RecyclerView.Adapter<WeatherViewHolder> {
  private final AppConfig config;

  /**
   * Public and mutable; this class calls no notify method, so whoever replaces or edits the list
   * must tell the adapter itself.
   */
  public List<WeatherConditionsItem>  items = (List) new ArrayList();

  public WeatherAdapter(AppConfig yahooAppConfig) {
    super();
    Intrinsics.checkParameterIsNotNull(yahooAppConfig, "yahooAppConfig");
    this.config = yahooAppConfig;
  }

  // 1: current location, 2: add location, 0: other locations.
  public int getItemViewType(int pos) {
      // The first check wins, so with 4 items positions 0..3 give 1, 0, 0, 2; with a single item
      // position 0 gives 1 and no add-location row appears.
      if (pos == 0) {
          return 1;
      } else {
        if (pos == this.items.size() - 1) {
            return 2;
        } else {
            return 0;
        }
      }
  }

  @NonNull
  public WeatherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
      // Any type code other than 1 or 2 falls to the default branch and gets a plain location
      // holder.
      switch (viewType) {
          case 1: {
              final WeatherCurrentLocationViewHolder.Companion companion =
                      WeatherCurrentLocationViewHolder.Companion;
              View view =
                      LayoutInflater.from(parent.getContext()).inflate(
                              R.layout.item_weather_current_location, parent, false);
              Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026_location, parent, false)");
              return new WeatherCurrentLocationViewHolder(view);
          }
          case 2: {
              final WeatherUnitViewHolder.Companion companion = WeatherUnitViewHolder.Companion;
              View view =
                      LayoutInflater.from(parent.getContext()).inflate(
                              R.layout.item_weather_add_location, parent, false);
              Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026_location, parent, false)");
              AppConfig config = this.config;
              return new WeatherUnitViewHolder(view, config);
          }
          default: {
              final WeatherLocationViewHolder.Companion companion = WeatherLocationViewHolder.Companion;
              View view =
                      LayoutInflater.from(parent.getContext()).inflate(
                              R.layout.item_weather_location, parent, false);
              Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026_location, parent, false)");
              return new WeatherLocationViewHolder(view);
          }
      }
  }


  public void onBindViewHolder(@NonNull WeatherViewHolder holder, int position) {
    // The position comes from RecyclerView within getItemCount, so get stays in range; the item is
    // passed without a null check.
    holder.bind(this.items.get(position));
  }

  public int getItemCount() {
    return this.items.size();
  }

  /**
   * Only checks the holder for null; there is no per-holder cleanup.
   */
  public void onViewRecycled(@NonNull WeatherViewHolder holder) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
  }
}
