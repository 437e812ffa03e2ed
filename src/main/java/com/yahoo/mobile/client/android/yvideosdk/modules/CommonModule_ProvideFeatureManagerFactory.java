package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link FeatureManager} instances.
 */
public final class CommonModule_ProvideFeatureManagerFactory implements Factory<FeatureManager> {
  /**
   * The module that chooses the feature provider.
   */
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {

    this.module = module;

    this.contextProvider = contextProvider;
  }

  @Override
  public final FeatureManager get() {

    // Each call reruns the whole provider selection, including the classpath probe and its log
    // line.
    return provideInstance(module, contextProvider);
  }

  /**
   * Creates {@link FeatureManager} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static FeatureManager provideInstance(CommonModule module,
      Provider<Context> contextProvider) {

    // The Context is fetched anew from its provider on every get.
    return proxyProvideFeatureManager(module, contextProvider.get());
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }

  /**
   * Statically invokes {@link CommonModule#provideFeatureManager(Context)} method passing dependencies
   * to static context.
   */

  public static FeatureManager proxyProvideFeatureManager(CommonModule module, Context context) {

    // A null FeatureManager throws NullPointerException here. The module always returns one of
    // three new instances.
    return checkNotNull(module.provideFeatureManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
