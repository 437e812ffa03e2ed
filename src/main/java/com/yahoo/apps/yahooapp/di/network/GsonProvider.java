/*
 * Dagger factory returning AppModule.provideGson, so each get call yields a new Gson instance with
 * default settings.
 */
package com.yahoo.apps.yahooapp.di.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonProvider implements Factory {
  private final AppModule module;

  public GsonProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(AppModule.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
