/*
 * Provides the OathVideoConfig returned by LightboxModule.yVideoSdkOptions as a Dagger Factory.
 * Each get() calls the module again, and nothing is cached here.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;

public final class LightboxModule_YVideoSdkOptionsFactory implements Factory<OathVideoConfig> {
    private final LightboxModule module;

    public LightboxModule_YVideoSdkOptionsFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final OathVideoConfig get() {
        return provideInstance(this.module);
    }

    public static OathVideoConfig provideInstance(LightboxModule module) {
        return proxyYVideoSdkOptions(module);
    }

    public static LightboxModule_YVideoSdkOptionsFactory create(LightboxModule module) {
        return new LightboxModule_YVideoSdkOptionsFactory(module);
    }

    public static OathVideoConfig proxyYVideoSdkOptions(LightboxModule instance) {
        // A non-null config is required from the module; a null raises NullPointerException with
        // this message.
        return Preconditions.checkNotNull(instance.yVideoSdkOptions(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
