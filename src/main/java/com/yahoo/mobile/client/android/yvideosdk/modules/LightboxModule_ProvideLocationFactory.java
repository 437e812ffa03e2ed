/*
 * Provides an android.location.Location from LightboxModule to Dagger, delegating each get() to
 * provideLocation with no other inputs.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.location.Location;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideLocationFactory implements Factory<Location> {
    private final LightboxModule module;

    public LightboxModule_ProvideLocationFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final Location get() {
        return provideInstance(this.module);
    }

    public static Location provideInstance(LightboxModule module) {
        return proxyProvideLocation(module);
    }

    public static LightboxModule_ProvideLocationFactory create(LightboxModule module) {
        return new LightboxModule_ProvideLocationFactory(module);
    }

    public static Location proxyProvideLocation(LightboxModule instance) {
        // Because of this check the module must not return null for the location; a null raises
        // NullPointerException during injection.
        return Preconditions.checkNotNull(instance.provideLocation(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
