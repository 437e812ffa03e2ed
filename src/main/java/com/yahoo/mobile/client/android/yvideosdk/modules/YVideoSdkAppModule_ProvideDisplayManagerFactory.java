/*
 * Supplies the system DisplayManager by taking a Context from contextProvider whenever get() or
 * provideInstance runs and passing it to YVideoSdkAppModule.provideDisplayManager through
 * proxyProvideDisplayManager. The factory stores only the module and the provider and keeps no
 * result between calls.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.hardware.display.DisplayManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideDisplayManagerFactory implements Factory<DisplayManager> {
    private final YVideoSdkAppModule module;
    private final Provider<Context> contextProvider;

    public YVideoSdkAppModule_ProvideDisplayManagerFactory(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final DisplayManager get() {
        return provideInstance(module, contextProvider);
    }

    public static DisplayManager provideInstance(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return proxyProvideDisplayManager(module, contextProvider.get());
    }

    public static YVideoSdkAppModule_ProvideDisplayManagerFactory create(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideDisplayManagerFactory(module, contextProvider);
    }

    public static DisplayManager proxyProvideDisplayManager(YVideoSdkAppModule instance,
                                                            Context context) {
        // Throws a NullPointerException with this message if the module returns null instead of a
        // DisplayManager.
        return Preconditions.checkNotNull(instance.provideDisplayManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
