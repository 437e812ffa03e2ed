/*
 * Returns the application context that ServiceModule kept. It is null when the config has no
 * context, and then get throws NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public ContextFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    Context context = module.context;
    return dagger.internal.Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
  }

}
