/*
 * Builds PopOutManager from three providers for dagger. get() reads each provider once per call
 * and constructs a new manager every time, so whether one instance is shared depends on the
 * component using this factory. The static create wraps providers into a factory, and
 * newPopOutManager builds a manager directly from plain values.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

import javax.inject.Provider;

public final class PopOutManager_Factory implements Factory<PopOutManager> {
  private final Provider<Context> contextProvider;

  private final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  public PopOutManager_Factory(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider) {
    this.contextProvider = contextProvider;
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public final PopOutManager get() {
    // Delegates to provideInstance, so both paths read the providers the same way.
    return provideInstance(
        contextProvider, autoPlayManagerRegistryProvider, featureManagerProvider);
  }

  public static PopOutManager provideInstance(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider) {
    // Provider values are passed in constructor order: context, registry, feature manager.
    return new PopOutManager(
        contextProvider.get(),
        autoPlayManagerRegistryProvider.get(),
        featureManagerProvider.get());
  }

  public static PopOutManager_Factory create(
      Provider<Context> contextProvider,
      Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider,
      Provider<FeatureManager> featureManagerProvider) {
    return new PopOutManager_Factory(
        contextProvider, autoPlayManagerRegistryProvider, featureManagerProvider);
  }

  public static PopOutManager newPopOutManager(
      Context appContext,
      AutoPlayManagerRegistry autoPlayManagerRegistry,
      FeatureManager featureManager) {
    return new PopOutManager(appContext, autoPlayManagerRegistry, featureManager);
  }
}
