/*
 * Builds AdsService instances for Dagger from two javax.inject Providers, one for YVideoAdsUtil
 * and one for the background Handler. get() goes through provideInstance, which reads both
 * providers on every call, so nothing is cached here. create only stores the providers, and
 * newAdsService builds from values the caller already holds.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

import javax.inject.Provider;

public final class AdsService_Factory implements Factory<AdsService> {
  private final Provider<YVideoAdsUtil> adsUtilProvider;
  private final Provider<Handler> backgroundHandlerProvider;

  public AdsService_Factory(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    this.adsUtilProvider = adsUtilProvider;
    this.backgroundHandlerProvider = backgroundHandlerProvider;
  }

  @Override
  public final AdsService get() {
    return provideInstance(adsUtilProvider, backgroundHandlerProvider);
  }

  public static AdsService provideInstance(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    // Reads the providers in constructor order, YVideoAdsUtil first and then the Handler.
    return new AdsService(adsUtilProvider.get(), backgroundHandlerProvider.get());
  }

  public static AdsService_Factory create(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    return new AdsService_Factory(adsUtilProvider, backgroundHandlerProvider);
  }

  public static AdsService newAdsService(YVideoAdsUtil adsUtil, Handler backgroundHandler) {
    return new AdsService(adsUtil, backgroundHandler);
  }
}
