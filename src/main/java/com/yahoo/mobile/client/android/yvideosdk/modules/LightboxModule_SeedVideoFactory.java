/*
 * Yields the seed SapiMediaItem by resolving a YVideoToolbox from its provider and passing it to
 * LightboxModule.seedVideo on each get(). Unlike the checked factories in this package, it applies
 * no null check, so a null item from the module reaches the injection site unchanged.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import javax.inject.Provider;

public final class LightboxModule_SeedVideoFactory implements Factory<SapiMediaItem> {
    private final LightboxModule module;
    private final Provider<YVideoToolbox> seedVideoToolboxProvider;

    public LightboxModule_SeedVideoFactory(LightboxModule module, Provider<YVideoToolbox> seedVideoToolboxProvider) {
        this.module = module;
        this.seedVideoToolboxProvider = seedVideoToolboxProvider;
    }

    @Override
    public final SapiMediaItem get() {
        return provideInstance(this.module, this.seedVideoToolboxProvider);
    }

    public static SapiMediaItem provideInstance(LightboxModule module, Provider<YVideoToolbox> seedVideoToolboxProvider) {
        // Whatever the toolbox provider yields, including null, is handed to seedVideo unchanged.
        return proxySeedVideo(module, seedVideoToolboxProvider.get());
    }

    public static LightboxModule_SeedVideoFactory create(LightboxModule module, Provider<YVideoToolbox> seedVideoToolboxProvider) {
        return new LightboxModule_SeedVideoFactory(module, seedVideoToolboxProvider);
    }

    public static SapiMediaItem proxySeedVideo(LightboxModule instance, YVideoToolbox seedVideoToolbox) {
        // The result is returned without Preconditions, so null is a legal value for this binding.
        return instance.seedVideo(seedVideoToolbox);
    }
}
