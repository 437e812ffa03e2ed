/*
 * Supplies the lightbox videos mode String by delegating each get() to
 * LightboxModule.provideLightboxVideosMode. The factory takes no providers and keeps no state
 * beyond the module.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideLightboxVideosModeFactory implements Factory<String> {
    private final LightboxModule module;

    public LightboxModule_ProvideLightboxVideosModeFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final String get() {
        return provideInstance(this.module);
    }

    public static String provideInstance(LightboxModule module) {
        return proxyProvideLightboxVideosMode(module);
    }

    public static LightboxModule_ProvideLightboxVideosModeFactory create(LightboxModule module) {
        return new LightboxModule_ProvideLightboxVideosModeFactory(module);
    }

    public static String proxyProvideLightboxVideosMode(LightboxModule instance) {
        // A null mode is rejected with NullPointerException.
        return Preconditions.checkNotNull(instance.provideLightboxVideosMode(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
