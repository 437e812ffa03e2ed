/*
 * Builds a CastPopoutManager from four Providers. The constructor or create stores them. Each get
 * calls provideInstance, which pulls one value from every provider and passes the four values to
 * the CastPopoutManager constructor. Nothing is cached here, so each get makes a new manager.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import javax.inject.Provider;

/**
 * Dagger factory for CastPopoutManager; it reads its four providers only when an instance is built.
 */
public final class CastPopoutManager_Factory implements Factory<CastPopoutManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<CastManager> castManagerProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public CastPopoutManager_Factory(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.castManagerProvider = castManagerProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public final CastPopoutManager get() {
    // The providers are read on every call, not once in the constructor, so a provider that
    // returns fresh objects gives each manager its own.
    return provideInstance(
        contextProvider, autoPlayManagerRegistryProvider, castManagerProvider, featureManagerProvider);
  }

  /**
   * Static, so code holding only the providers can build a manager without a factory instance.
   */
  public static CastPopoutManager provideInstance(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    // The providers are read in argument order: context, autoplay registry, cast manager, feature
    // manager.
    return new CastPopoutManager(
        contextProvider.get(),
        autoPlayManagerRegistryProvider.get(),
        castManagerProvider.get(),
        featureManagerProvider.get());
  }

  /**
   * Does the same as the constructor, as a static entry point for making the factory.
   */
  public static CastPopoutManager_Factory create(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<CastManager> castManagerProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new CastPopoutManager_Factory(
        contextProvider, autoPlayManagerRegistryProvider, castManagerProvider, featureManagerProvider);
  }
}
