/*
 * Supplies YVideoAdsUtil instances from three dependency providers for the dagger injection
 * framework. A factory instance only holds the providers; nothing is resolved until get runs.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import javax.inject.Provider;

public final class YVideoAdsUtil_Factory implements Factory<YVideoAdsUtil> {
  /**
   * Provider fields are kept unresolved so that each get call asks them again.
   */
  private final Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  public YVideoAdsUtil_Factory(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.videoSdkThreadPoolProvider = videoSdkThreadPoolProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public YVideoAdsUtil get() {
    // Every call builds a new YVideoAdsUtil, so this factory does not cache instances on its own.
    return provideInstance(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  /**
   * Calls get on each provider in parameter order, then passes the resolved values to the
   * constructor.
   */
  public static YVideoAdsUtil provideInstance(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    return new YVideoAdsUtil(videoSdkThreadPoolProvider.get(), featureManagerProvider.get(), connectionManagerProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is requested at creation time.
   */
  public static YVideoAdsUtil_Factory create(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    return new YVideoAdsUtil_Factory(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  /**
   * Builds directly from already-resolved dependencies, bypassing the providers entirely.
   */
  public static YVideoAdsUtil newYVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool,
      FeatureManager featureManager, ConnectionManager connectionManager) {
    return new YVideoAdsUtil(videoSdkThreadPool, featureManager, connectionManager);
  }
}
