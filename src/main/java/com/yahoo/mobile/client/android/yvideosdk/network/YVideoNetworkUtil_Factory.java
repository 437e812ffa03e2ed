/*
 * Supplies YVideoNetworkUtil instances as a dagger Factory. get asks the FeatureManager provider
 * on each call and builds a new instance, which also replaces the FeatureManager that every
 * instance shares statically.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import javax.inject.Provider;

public final class YVideoNetworkUtil_Factory implements Factory<YVideoNetworkUtil> {
  private final Provider<FeatureManager> featureManagerProvider;

  public YVideoNetworkUtil_Factory(Provider<FeatureManager> featureManagerProvider) {
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YVideoNetworkUtil get() {
    return provideInstance(featureManagerProvider);
  }

  public static YVideoNetworkUtil provideInstance(Provider<FeatureManager> featureManagerProvider) {
    return new YVideoNetworkUtil(featureManagerProvider.get());
  }

  public static YVideoNetworkUtil_Factory create(Provider<FeatureManager> featureManagerProvider) {
    return new YVideoNetworkUtil_Factory(featureManagerProvider);
  }

  /**
   * Builds from the given manager directly without a provider, with the same static side effect.
   */
  public static YVideoNetworkUtil newYVideoNetworkUtil(FeatureManager featureManager) {
    return new YVideoNetworkUtil(featureManager);
  }
}
