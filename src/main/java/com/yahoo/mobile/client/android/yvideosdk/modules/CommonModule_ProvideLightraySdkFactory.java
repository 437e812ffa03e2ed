package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link Object} instances.
 */
public final class CommonModule_ProvideLightraySdkFactory implements Factory<Object> {
  /**
   * The module that may return null when the Lightray SDK is absent.
   */
  private final CommonModule module;

  private final Provider<Application> applicationProvider;

  public CommonModule_ProvideLightraySdkFactory(CommonModule module,
      Provider<Application> applicationProvider) {

    this.module = module;

    this.applicationProvider = applicationProvider;
  }

  @Override
  public final Object get() {

    // Each call runs createInstace again. Nothing is cached here.
    return provideInstance(module, applicationProvider);
  }

  /**
   * Creates {@link Object} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static Object provideInstance(CommonModule module,
      Provider<Application> applicationProvider) {

    // The Application is resolved from its provider on each call.
    return proxyProvideLightraySdk(module, applicationProvider.get());
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideLightraySdkFactory create(CommonModule module,
      Provider<Application> applicationProvider) {
    return new CommonModule_ProvideLightraySdkFactory(module, applicationProvider);
  }

  /**
   * Statically invokes {@link CommonModule#provideLightraySdk(Application)} method passing dependencies
   * to static context.
   */

  public static Object proxyProvideLightraySdk(CommonModule module, Application application) {

    // No null check here. Null means the Lightray SDK is absent, so every injection site must
    // accept null.
    return module.provideLightraySdk(application);
  }
}
