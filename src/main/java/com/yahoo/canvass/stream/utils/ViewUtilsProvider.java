package com.yahoo.canvass.stream.utils;

import androidx.annotation.NonNull;

import dagger.internal.Factory;

/**
 * Each get() returns a new ViewUtils2, so the metrics cache belongs to that one instance.
 */
public final class ViewUtilsProvider implements Factory<ViewUtils2> {

  public static final class Holder {

    private static final ViewUtilsProvider instance = new ViewUtilsProvider();

    public static ViewUtilsProvider getInstance() {
      return Holder.instance;
    }
  }

  @NonNull
  @Override
  public ViewUtils2 get() {
    return new ViewUtils2();
  }
}
