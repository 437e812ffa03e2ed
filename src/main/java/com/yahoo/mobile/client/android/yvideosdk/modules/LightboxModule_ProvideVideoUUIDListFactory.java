/*
 * Supplies the list of video UUID strings from LightboxModule.provideVideoUUIDList on each get(),
 * passing along the module's result with only a null check.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class LightboxModule_ProvideVideoUUIDListFactory implements Factory<List<String>> {
    private final LightboxModule module;

    public LightboxModule_ProvideVideoUUIDListFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final List<String> get() {
        return provideInstance(this.module);
    }

    public static List<String> provideInstance(LightboxModule module) {
        return proxyProvideVideoUUIDList(module);
    }

    public static LightboxModule_ProvideVideoUUIDListFactory create(LightboxModule module) {
        return new LightboxModule_ProvideVideoUUIDListFactory(module);
    }

    public static List<String> proxyProvideVideoUUIDList(LightboxModule instance) {
        // An empty list is accepted, and only null fails, with NullPointerException.
        return Preconditions.checkNotNull(instance.provideVideoUUIDList(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
