/*
 * Builds the list of ContextualManager instances for the lightbox by resolving a YVideoSdk from
 * its provider on each get() and handing it to LightboxModule.provideContextualManagers. create()
 * and the constructor only store the module and the provider, and no work happens until get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideContextualManagersFactory implements Factory<List<ContextualManager>> {
    private final LightboxModule module;
    private final Provider<YVideoSdk> videoSdkProvider;

    public LightboxModule_ProvideContextualManagersFactory(LightboxModule module, Provider<YVideoSdk> videoSdkProvider) {
        this.module = module;
        this.videoSdkProvider = videoSdkProvider;
    }

    @Override
    public final List<ContextualManager> get() {
        return provideInstance(this.module, this.videoSdkProvider);
    }

    public static List<ContextualManager> provideInstance(LightboxModule module, Provider<YVideoSdk> videoSdkProvider) {
        // The SDK is fetched here at get() time, not when the factory is constructed.
        return proxyProvideContextualManagers(module, videoSdkProvider.get());
    }

    public static LightboxModule_ProvideContextualManagersFactory create(LightboxModule module, Provider<YVideoSdk> videoSdkProvider) {
        return new LightboxModule_ProvideContextualManagersFactory(module, videoSdkProvider);
    }

    public static List<ContextualManager> proxyProvideContextualManagers(LightboxModule instance, YVideoSdk videoSdk) {
        // An empty list passes this check, and only a null list is rejected with
        // NullPointerException.
        return Preconditions.checkNotNull(instance.provideContextualManagers(videoSdk), "Cannot return null from a non-@Nullable @Provides method");
    }
}
