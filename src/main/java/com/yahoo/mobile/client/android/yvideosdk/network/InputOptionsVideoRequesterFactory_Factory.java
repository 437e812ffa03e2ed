/*
 * Supplies InputOptionsVideoRequesterFactory instances to Dagger from Providers of the config
 * options and YVideoNetworkUtil. get() goes through provideInstance, which reads both providers
 * and builds a new factory on every call. create only stores the providers, and
 * newInputOptionsVideoRequesterFactory builds from values the caller already has.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;

import javax.inject.Provider;

public final class InputOptionsVideoRequesterFactory_Factory implements Factory<InputOptionsVideoRequesterFactory> {
  private final Provider<OathVideoConfig> optionsProvider;

  private final Provider<YVideoNetworkUtil> networkUtilProvider;

  public InputOptionsVideoRequesterFactory_Factory(Provider<OathVideoConfig> optionsProvider,
      Provider<YVideoNetworkUtil> networkUtilProvider) {
    this.optionsProvider = optionsProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public final InputOptionsVideoRequesterFactory get() {
    return provideInstance(optionsProvider, networkUtilProvider);
  }

  public static InputOptionsVideoRequesterFactory provideInstance(
      Provider<OathVideoConfig> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    // Reads the config options provider before the network util provider, matching the
    // constructor's argument order.
    return new InputOptionsVideoRequesterFactory(optionsProvider.get(), networkUtilProvider.get());
  }

  public static InputOptionsVideoRequesterFactory_Factory create(
      Provider<OathVideoConfig> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    return new InputOptionsVideoRequesterFactory_Factory(optionsProvider, networkUtilProvider);
  }

  public static InputOptionsVideoRequesterFactory newInputOptionsVideoRequesterFactory(
      OathVideoConfig options, YVideoNetworkUtil networkUtil) {
    return new InputOptionsVideoRequesterFactory(options, networkUtil);
  }
}
