/*
 * Supplies an OkHttpClientHolder to the dependency graph by delegating to the static
 * HttpClientModule factory method.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.util.OkHttpClientHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpClientBuilderFactoryProvider implements Factory<OkHttpClientHolder> {
  private final HttpClientModule module;

  public HttpClientBuilderFactoryProvider(HttpClientModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClientHolder get() {
    // Each get() returns a new holder, because the module method constructs one per call; Dagger's
    // checkNotNull throws a NullPointerException with this message if it ever returned null.
    return Preconditions.checkNotNull(HttpClientModule.provideHttpClientBuilderFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
