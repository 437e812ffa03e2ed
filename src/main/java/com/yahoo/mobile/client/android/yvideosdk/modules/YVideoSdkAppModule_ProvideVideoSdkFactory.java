/*
 * Supplies the YVideoSdk held by YVideoSdkAppModule. get(), provideInstance and
 * proxyProvideVideoSdk all return that same stored object, so repeated calls yield one instance.
 * If the module was built with a null YVideoSdk, the proxy throws a NullPointerException on the
 * first request.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<YVideoSdk> {
    private final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {
        this.module = module;
    }

    @Override
    public final YVideoSdk get() {
        return provideInstance(module);
    }

    public static YVideoSdk provideInstance(YVideoSdkAppModule module) {
        return proxyProvideVideoSdk(module);
    }

    public static YVideoSdkAppModule_ProvideVideoSdkFactory create(YVideoSdkAppModule module) {
        return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
    }

    public static YVideoSdk proxyProvideVideoSdk(YVideoSdkAppModule instance) {
        return Preconditions.checkNotNull(instance.provideVideoSdk(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
