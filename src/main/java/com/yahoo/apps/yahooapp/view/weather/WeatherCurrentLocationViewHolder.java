/*
 * Row holder for the first adapter position; it adds no behaviour to WeatherLocationViewHolder, so
 * it differs only in the layout the adapter inflates for it. Its Companion holds no members.
 */
package com.yahoo.apps.yahooapp.view.weather;

import android.view.View;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Current location weather item view holder.
 */
public final class WeatherCurrentLocationViewHolder extends WeatherLocationViewHolder {
  public static final Companion Companion = new Companion();

  public WeatherCurrentLocationViewHolder(@NonNull final View itemView) {
    super(itemView);
    Intrinsics.checkParameterIsNotNull(itemView, "itemView");

  }

  public static final class Companion {
    private Companion() {
    }
  }
}
