package com.yahoo.canvass.stream.utils;

import androidx.annotation.NonNull;

import dagger.internal.Factory;

/**
 * Each get() returns a new StreamUtils, so the metrics cache belongs to that one instance.
 */
public final class StreamUtilsProvider implements Factory<StreamUtils> {

  public static final class Holder {

    private static final StreamUtilsProvider instance = new StreamUtilsProvider();

    public static StreamUtilsProvider getInstance() {
      return Holder.instance;
    }
  }

  @NonNull
  @Override
  public StreamUtils get() {
    return new StreamUtils();
  }
}
