/*
 * Builds a TooltipStore backed by shared preferences, using the context held by the given
 * StreamModule.
 */
package com.yahoo.canvass.stream.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.canvass.stream.store.SharedPrefsTooltipStore;
import com.yahoo.canvass.stream.store.TooltipStore;

/**
 * A {@link Factory} for {@link TooltipStore}s.
 */
public final class StreamModule_ProvideStreamFactory implements Factory {
  private final StreamModule module;

  public StreamModule_ProvideStreamFactory(StreamModule module) {
    this.module = module;
  }

  /**
   * Creates a new SharedPrefsTooltipStore on every call; nothing here caches it.
   */
  @Override public Object get() {
    return Preconditions.checkNotNull(new SharedPrefsTooltipStore(module.mContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
