/*
 * Exposes the VideoPresentation returned by LightboxModule.seedPresentation as a Dagger Factory,
 * invoking the module on each get() with no dependencies supplied by the factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public final class LightboxModule_SeedPresentationFactory implements Factory<VideoPresentation> {
    private final LightboxModule module;

    public LightboxModule_SeedPresentationFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final VideoPresentation get() {
        return provideInstance(this.module);
    }

    public static VideoPresentation provideInstance(LightboxModule module) {
        return proxySeedPresentation(module);
    }

    public static LightboxModule_SeedPresentationFactory create(LightboxModule module) {
        return new LightboxModule_SeedPresentationFactory(module);
    }

    public static VideoPresentation proxySeedPresentation(LightboxModule instance) {
        // A null seed presentation is not let through; it raises NullPointerException with this
        // message.
        return Preconditions.checkNotNull(instance.seedPresentation(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
