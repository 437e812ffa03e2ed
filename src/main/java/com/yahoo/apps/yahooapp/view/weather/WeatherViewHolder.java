/*
 * Base for weather row holders: it wraps the row view and requires each subclass to fill it from
 * one WeatherConditionsItem, which WeatherAdapter supplies for every bound position.
 */
package com.yahoo.apps.yahooapp.view.weather;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Weather item view holder.
 */
public abstract class WeatherViewHolder extends RecyclerView.ViewHolder {

  public WeatherViewHolder(@NonNull View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
  }

  public abstract void bind(@NonNull WeatherConditionsItem weatherInfo);
}
