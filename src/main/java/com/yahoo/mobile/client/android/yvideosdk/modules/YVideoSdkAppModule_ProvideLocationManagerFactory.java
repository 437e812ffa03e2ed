/*
 * Supplies the system LocationManager. get() forwards to provideInstance, which reads a Context
 * from contextProvider and calls proxyProvideLocationManager, which in turn calls
 * YVideoSdkAppModule.provideLocationManager. A LocationManager is also one of the three inputs the
 * LocationProvider factory takes, even on its Google Play services branch.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
    private final YVideoSdkAppModule module;
    private final Provider<Context> contextProvider;

    public YVideoSdkAppModule_ProvideLocationManagerFactory(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final LocationManager get() {
        return provideInstance(module, contextProvider);
    }

    public static LocationManager provideInstance(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return proxyProvideLocationManager(module, contextProvider.get());
    }

    public static YVideoSdkAppModule_ProvideLocationManagerFactory create(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideLocationManagerFactory(module, contextProvider);
    }

    public static LocationManager proxyProvideLocationManager(YVideoSdkAppModule instance,
                                                              Context context) {
        // A null LocationManager from the module is turned into a NullPointerException here rather
        // than returned.
        return Preconditions.checkNotNull(instance.provideLocationManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
