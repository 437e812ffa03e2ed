/*
 * Supplies the yvap id as an Integer, read through VideoContainerModule.provideYvapId with the
 * YVideoSdk instance taken from yVideoSdkProvider each time get() or provideInstance runs.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideYvapIdFactory implements Factory<Integer> {
    private final VideoContainerModule module;
    private final Provider<YVideoSdk> yVideoSdkProvider;

    public VideoContainerModule_ProvideYvapIdFactory(
            VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
        this.module = module;
        this.yVideoSdkProvider = yVideoSdkProvider;
    }

    @Override
    public final Integer get() {
        return provideInstance(module, yVideoSdkProvider);
    }

    public static Integer provideInstance(
                                           VideoContainerModule module,
                                           Provider<YVideoSdk> yVideoSdkProvider) {
        // The int returned by the proxy is autoboxed into an Integer here.
        return proxyProvideYvapId(module, yVideoSdkProvider.get());
    }

    public static VideoContainerModule_ProvideYvapIdFactory create(
            VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
        return new VideoContainerModule_ProvideYvapIdFactory(module, yVideoSdkProvider);
    }

    /**
     * Returns a primitive int, so unlike the other proxies there is no null check, because the
     * value can never be null.
     */
    public static int proxyProvideYvapId(VideoContainerModule instance,
                                         YVideoSdk videoSdk) {
        return instance.provideYvapId(videoSdk);
    }
}
