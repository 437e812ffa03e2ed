/*
 * Dagger factory for PendingRequests: get fetches the YahooApp and passes it to
 * AppModule.provideInterceptors, whose result comes from YahooApp.Companion.createUtilities rather
 * than from that argument; a null result throws NullPointerException.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.YahooApp;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InterceptorsProvider implements Factory {
  private final AppModule module;

  private final Provider<YahooApp> appProvider;

  public InterceptorsProvider(AppModule module, Provider<YahooApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(AppModule.provideInterceptors(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
