/*
 * Exposes the String returned by LightboxModule.provideExperienceName as a Dagger Factory, calling
 * the module afresh on every get() with no dependencies of its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideExperienceNameFactory implements Factory<String> {
    private final LightboxModule module;

    public LightboxModule_ProvideExperienceNameFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final String get() {
        return provideInstance(this.module);
    }

    public static String provideInstance(LightboxModule module) {
        return proxyProvideExperienceName(module);
    }

    public static LightboxModule_ProvideExperienceNameFactory create(LightboxModule module) {
        return new LightboxModule_ProvideExperienceNameFactory(module);
    }

    public static String proxyProvideExperienceName(LightboxModule instance) {
        // A null name is rejected with NullPointerException, and an empty string is returned as
        // is.
        return Preconditions.checkNotNull(instance.provideExperienceName(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
