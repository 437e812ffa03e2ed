/*
 * Supplies the YVideoToolbox from LightboxModule.seedVideoToolbox on each get(), with no inputs
 * and no null check.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

public final class LightboxModule_SeedVideoToolboxFactory implements Factory<YVideoToolbox> {
    private final LightboxModule module;

    public LightboxModule_SeedVideoToolboxFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final YVideoToolbox get() {
        return provideInstance(this.module);
    }

    public static YVideoToolbox provideInstance(LightboxModule module) {
        return proxySeedVideoToolbox(module);
    }

    public static LightboxModule_SeedVideoToolboxFactory create(LightboxModule module) {
        return new LightboxModule_SeedVideoToolboxFactory(module);
    }

    public static YVideoToolbox proxySeedVideoToolbox(LightboxModule instance) {
        // A null toolbox passes straight through, so a consumer such as the seed video factory's
        // toolbox provider may receive null.
        return instance.seedVideoToolbox();
    }
}
