/*
 * Hands out an android.os.Handler that VideoContainerModule.provideBackgroundHandler builds from
 * the YVideoSdk instance. get() calls the static provideInstance, which pulls the YVideoSdk from
 * yVideoSdkProvider at that moment and passes it on to proxyProvideBackgroundHandler. The static
 * methods let callers build a Handler without keeping a factory object.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideBackgroundHandlerFactory implements Factory<Handler> {
    private final VideoContainerModule module;
    private final Provider<YVideoSdk> yVideoSdkProvider;

    public VideoContainerModule_ProvideBackgroundHandlerFactory(
            VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
        this.module = module;
        this.yVideoSdkProvider = yVideoSdkProvider;
    }

    @Override
    public final Handler get() {
        return provideInstance(module, yVideoSdkProvider);
    }

    public static Handler provideInstance(
            VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
        return proxyProvideBackgroundHandler(module, yVideoSdkProvider.get());
    }

    public static VideoContainerModule_ProvideBackgroundHandlerFactory create(
            VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
        return new VideoContainerModule_ProvideBackgroundHandlerFactory(module, yVideoSdkProvider);
    }

    public static Handler proxyProvideBackgroundHandler(VideoContainerModule instance,
                                                        YVideoSdk yVideoSdk) {
        // If the module returns a null Handler, Preconditions.checkNotNull throws a
        // NullPointerException with this message instead of injecting null.
        return Preconditions.checkNotNull(instance.provideBackgroundHandler(yVideoSdk),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
