/*
 * Dagger factory for the application Context: each get call takes the YahooApp from its provider
 * and returns its getApplicationContext result through AppModule.provideAppContext, turning a null
 * result into a NullPointerException.
 */
package com.yahoo.apps.yahooapp.di.network;

import com.yahoo.apps.yahooapp.YahooApp;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextProvider implements Factory {
  private final AppModule module;

  private final Provider<YahooApp> appProvider;

  public AppContextProvider(AppModule module, Provider<YahooApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(AppModule.provideAppContext(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
