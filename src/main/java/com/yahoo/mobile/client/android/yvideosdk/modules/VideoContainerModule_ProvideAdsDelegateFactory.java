/*
 * Hands out an AdsDelegate by passing a YAdsDelegate through
 * VideoContainerModule.provideAdsDelegate. get() forwards to the static provideInstance, which
 * asks adsDelegateProvider for a YAdsDelegate and hands it, with the module, to
 * proxyProvideAdsDelegate; the proxy then refuses a null result. create and the constructor only
 * store the two references, so nothing is resolved until get() runs.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsDelegateFactory implements Factory<AdsDelegate> {
    private final VideoContainerModule module;
    private final Provider<YAdsDelegate> adsDelegateProvider;

    public VideoContainerModule_ProvideAdsDelegateFactory(
            VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
        this.module = module;
        this.adsDelegateProvider = adsDelegateProvider;
    }

    @Override
    public final AdsDelegate get() {
        return provideInstance(module, adsDelegateProvider);
    }

    public static AdsDelegate provideInstance(VideoContainerModule module,
                                              Provider<YAdsDelegate> adsDelegateProvider) {
        // The YAdsDelegate is fetched on every call, so whether callers share one instance depends
        // on the provider passed in, not on this class.
        return proxyProvideAdsDelegate(module, adsDelegateProvider.get());
    }

    public static VideoContainerModule_ProvideAdsDelegateFactory create(
            VideoContainerModule module, Provider<YAdsDelegate> adsDelegateProvider) {
            return new VideoContainerModule_ProvideAdsDelegateFactory(module,
                    adsDelegateProvider);
    }

    public static AdsDelegate proxyProvideAdsDelegate(VideoContainerModule instance,
                                                      YAdsDelegate adsDelegate) {
        return Preconditions.checkNotNull(instance.provideAdsDelegate(adsDelegate),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
