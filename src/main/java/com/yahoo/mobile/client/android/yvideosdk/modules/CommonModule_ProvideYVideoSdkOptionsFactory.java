/*
 * Adapts CommonModule.provideYVideoSdkOptions into a Dagger Factory. Each get() call pulls a
 * YVideoSdk from the stored provider, passes it to the module method, and checks the returned
 * config. The static methods let the same path run without creating a factory instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link OathVideoConfig} instances.
 */
public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<OathVideoConfig> {
  private final CommonModule module;

  /**
   * Queried once on every get() call, so each call may see a different YVideoSdk if the provider
   * returns new ones.
   */
  private final Provider<YVideoSdk> yVideoSdkProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {

    this.module = module;

    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public final OathVideoConfig get() {

    return provideInstance(module, yVideoSdkProvider);
  }

  /**
   * Creates {@link OathVideoConfig} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static OathVideoConfig provideInstance(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {

    return proxyProvideYVideoSdkOptions(module, yVideoSdkProvider.get());
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideYVideoSdkOptionsFactory create(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, yVideoSdkProvider);
  }

  /**
   * Statically invokes {@link CommonModule#provideYVideoSdkOptions(YVideoSdk)} method passing
   * dependencies to static context.
   */

  public static OathVideoConfig proxyProvideYVideoSdkOptions(CommonModule module,
      YVideoSdk yVideoSdk) {

    // Dagger's checkNotNull throws NullPointerException with this message when the SDK's
    // getConfig() returns null.
    return checkNotNull(module.provideYVideoSdkOptions(yVideoSdk),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
