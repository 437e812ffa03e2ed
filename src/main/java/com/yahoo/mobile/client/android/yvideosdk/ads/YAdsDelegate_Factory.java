/*
 * Builds YAdsDelegate instances for Dagger from three providers: FeatureManager, AdsService and a
 * boxed Integer for yvapid. get() asks each provider again and constructs a new delegate every
 * time, with no caching here. newYAdsDelegate bypasses the providers and takes the values
 * directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

import javax.inject.Provider;

/**
 * Factory for {@link YAdsDelegate}
 */
public final class YAdsDelegate_Factory implements Factory<YAdsDelegate> {
    private final Provider<FeatureManager> featureManagerProvider;
    private final Provider<AdsService> adsServiceProvider;
    private final Provider<Integer> yvapidProvider;

    public YAdsDelegate_Factory(Provider<FeatureManager> featureManagerProvider, Provider<AdsService> adsServiceProvider,
                                Provider<Integer> yvapidProvider) {
        this.featureManagerProvider = featureManagerProvider;
        this.adsServiceProvider = adsServiceProvider;
        this.yvapidProvider = yvapidProvider;
    }

    @Override
    public YAdsDelegate get() {
        return provideInstance(featureManagerProvider, adsServiceProvider, yvapidProvider);
    }

    public static YAdsDelegate provideInstance(Provider<FeatureManager> featureManagerProvider,
                                               Provider<AdsService> adsServiceProvider,
                                               Provider<Integer> yvapidProvider) {
        // yvapid is unboxed here, so a provider that returns null throws NullPointerException
        // before any delegate is built.
        return new YAdsDelegate(featureManagerProvider.get(), adsServiceProvider.get(), yvapidProvider.get().intValue());
    }

    /**
     * Only stores the providers; nothing is resolved until get() runs.
     */
    public static YAdsDelegate_Factory create(Provider<FeatureManager> featureManagerProvider,
                                              Provider<AdsService> adsServiceProvider,
                                              Provider<Integer> yvapidProvider) {
        return new YAdsDelegate_Factory(featureManagerProvider, adsServiceProvider, yvapidProvider);
    }

    public static YAdsDelegate newYAdsDelegate(FeatureManager featureManager, AdsService adsService, int yvapid) {
        return new YAdsDelegate(featureManager, adsService, yvapid);
    }
}
