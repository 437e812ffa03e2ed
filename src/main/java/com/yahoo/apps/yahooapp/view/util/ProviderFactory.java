/*
 * Dagger factory that builds a ModuleManager from three injected providers. Each get call asks
 * every provider for its current value and constructs a new ModuleManager, and this class keeps no
 * instance between calls.
 */
package com.yahoo.apps.yahooapp.view.util;

import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderFactory implements Factory {
  @Override
  public final Object get() {
    return new ModuleManager(this.appProvider.get(), this.prefsProvider.get(), this.gsonProvider.get());
  }

  private final Provider<AppConfig> appProvider;
  private final Provider<SharedPreferences> prefsProvider;
  private final Provider<com.google.gson.Gson> gsonProvider;

  /**
   * Static entry point for creating the factory, since the constructor is private.
   */
  public static ProviderFactory create(Provider<AppConfig> appProvider, Provider<SharedPreferences> prefsProvider, Provider<com.google.gson.Gson> gsonProvider) {
    return new ProviderFactory(appProvider, prefsProvider, gsonProvider);
  }

  private ProviderFactory(Provider<AppConfig> appProvider, Provider<SharedPreferences> prefsProvider, Provider<com.google.gson.Gson> gsonProvider) {
    this.appProvider = appProvider;
    this.prefsProvider = prefsProvider;
    this.gsonProvider = gsonProvider;
  }
}
