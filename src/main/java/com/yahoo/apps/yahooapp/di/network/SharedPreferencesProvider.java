/*
 * Dagger factory for SharedPreferences: get passes the provided Context to
 * AppModule.provideSharedPreferences, which opens the private file named YahooAppPrefs; Android
 * returns the same instance for a given name within a process, so repeated get calls share state.
 */
package com.yahoo.apps.yahooapp.di.network;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesProvider implements Factory {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesProvider(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    return Preconditions.checkNotNull(AppModule.provideSharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
}
