/*
 * Builds the YAdsComscoreLogger for Dagger by resolving a FeatureManager on each get() and passing
 * it to VideoContainerModule.provideAdsComscoreLogger. That method wraps a new ComScore together
 * with the manager. The factory does not cache, so any reuse within a video container must come
 * from outside this factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideAdsComscoreLoggerFactory implements Factory<YAdsComscoreLogger> {
    private final VideoContainerModule module;
    private final Provider<FeatureManager> featureManagerProvider;

    public VideoContainerModule_ProvideAdsComscoreLoggerFactory(VideoContainerModule module, Provider<FeatureManager> featureManagerProvider) {
        this.module = module;
        this.featureManagerProvider = featureManagerProvider;
    }

    @Override
    public final YAdsComscoreLogger get() {
        return provideInstance(this.module, this.featureManagerProvider);
    }

    public static YAdsComscoreLogger provideInstance(VideoContainerModule module, Provider<FeatureManager> featureManagerProvider) {
        // The FeatureManager is fetched at get() time, so the logger is built with whichever
        // manager the provider returns then.
        return proxyProvideAdsComscoreLogger(module, featureManagerProvider.get());
    }

    public static VideoContainerModule_ProvideAdsComscoreLoggerFactory create(VideoContainerModule module, Provider<FeatureManager> featureManagerProvider) {
        return new VideoContainerModule_ProvideAdsComscoreLoggerFactory(module, featureManagerProvider);
    }

    public static YAdsComscoreLogger proxyProvideAdsComscoreLogger(VideoContainerModule instance, FeatureManager featureManager) {
        // provideAdsComscoreLogger constructs the logger with new, so this null check passes for
        // the module as written.
        return Preconditions.checkNotNull(instance.provideAdsComscoreLogger(featureManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
