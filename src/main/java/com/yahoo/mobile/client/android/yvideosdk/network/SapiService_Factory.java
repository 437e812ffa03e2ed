/*
 * Dagger Factory that builds SapiService from a provider of InputOptionsVideoRequesterFactory.
 * get() delegates to provideInstance, which resolves the provider on every call. Each get()
 * therefore creates a new SapiService rather than returning a cached one. create wraps a provider,
 * and newSapiService builds from a factory the caller has already resolved.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SapiService_Factory implements Factory<SapiService> {
  private final Provider<InputOptionsVideoRequesterFactory>
      inputOptionsVideoRequesterFactoryProvider;

  public SapiService_Factory(
      Provider<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider) {
    this.inputOptionsVideoRequesterFactoryProvider = inputOptionsVideoRequesterFactoryProvider;
  }

  @Override
  public SapiService get() {
    return provideInstance(inputOptionsVideoRequesterFactoryProvider);
  }

  public static SapiService provideInstance(
      Provider<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider) {
    return new SapiService(inputOptionsVideoRequesterFactoryProvider.get());
  }

  public static SapiService_Factory create(
      Provider<InputOptionsVideoRequesterFactory> inputOptionsVideoRequesterFactoryProvider) {
    return new SapiService_Factory(inputOptionsVideoRequesterFactoryProvider);
  }

  /**
   * The argument is typed Object and cast. Any other type throws ClassCastException, while null
   * passes through as a null factory.
   */
  public static SapiService newSapiService(Object inputOptionsVideoRequesterFactory) {
    return new SapiService((InputOptionsVideoRequesterFactory) inputOptionsVideoRequesterFactory);
  }
}
