/*
 * Wraps LightboxModule.provideIsYCrashManagerAvailable as a Factory of Boolean, asking the module
 * again on every get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

public final class LightboxModule_ProvideIsYCrashManagerAvailableFactory implements Factory<Boolean> {
    private final LightboxModule module;

    public LightboxModule_ProvideIsYCrashManagerAvailableFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final Boolean get() {
        // The primitive boolean returned by the proxy is autoboxed to Boolean here and in
        // provideInstance.
        return provideInstance(this.module);
    }

    public static Boolean provideInstance(LightboxModule module) {
        return proxyProvideIsYCrashManagerAvailable(module);
    }

    public static LightboxModule_ProvideIsYCrashManagerAvailableFactory create(LightboxModule module) {
        return new LightboxModule_ProvideIsYCrashManagerAvailableFactory(module);
    }

    public static boolean proxyProvideIsYCrashManagerAvailable(LightboxModule instance) {
        // No null check is needed, because the module method returns a primitive that cannot be
        // null.
        return instance.provideIsYCrashManagerAvailable();
    }
}
