/*
 * Stream entry carrying the weather conditions list for the home stream. Its view type and key
 * both come from the WEATHER module type, as ordinal and name, so reordering that enum changes the
 * type.
 */
package com.yahoo.apps.yahooapp.view.weather;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WeatherListItem extends StreamItem {

  public final List<WeatherConditionsItem> weatherItems;
  public final boolean showHeader;

  public WeatherListItem(List<WeatherConditionsItem> weather) {
    super();
    Intrinsics.checkParameterIsNotNull(weather, "weather");
    this.weatherItems = weather;
    // Never set to anything but false.
    showHeader = false;
  }

  @Override public final int getViewType() {
    return ModuleManager.ModuleType.WEATHER.ordinal();
  }

  @Override public final String getKey() {
    return ModuleManager.ModuleType.WEATHER.name();
  }
}
