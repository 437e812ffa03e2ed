/*
 * Supplies a LocationProvider chosen by YVideoSdkAppModule.provideLocationProvider.
 * provideInstance pulls a Context, a LocationManager and a FusedLocationProviderClient from their
 * three providers, in that order, and passes them with the module to proxyProvideLocationProvider.
 * That method makes the module pick either the Google Play services provider or the Android one,
 * and it rejects a null result. The factory stores only the module and providers, so each get()
 * repeats the whole lookup.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationProviderFactory implements Factory<LocationProvider> {
    private final YVideoSdkAppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<LocationManager> locationManagerProvider;
    /**
     * Read on every get(), even when the module ends up using the LocationManager path instead.
     */
    private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

    public YVideoSdkAppModule_ProvideLocationProviderFactory(
            YVideoSdkAppModule module,
            Provider<Context> contextProvider,
            Provider<LocationManager> locationManagerProvider,
            Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.locationManagerProvider = locationManagerProvider;
        this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
    }

    @Override
    public final LocationProvider get() {
        return provideInstance(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
    }

    public static LocationProvider provideInstance(
            YVideoSdkAppModule module,
            Provider<Context> contextProvider,
            Provider<LocationManager> locationManagerProvider,
            Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
        // All three get() calls run before the module decides which location source to use. Both
        // the LocationManager and the fused client are therefore obtained on each call, and a
        // failure in either provider stops the lookup even if that dependency would go unused.
        return proxyProvideLocationProvider(module, contextProvider.get(), locationManagerProvider.get(), fusedLocationProviderClientProvider.get());
    }

    public static YVideoSdkAppModule_ProvideLocationProviderFactory create(
            YVideoSdkAppModule module,
            Provider<Context> contextProvider,
            Provider<LocationManager> locationManagerProvider,
            Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
            return new YVideoSdkAppModule_ProvideLocationProviderFactory(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
    }

    public static LocationProvider proxyProvideLocationProvider(
            YVideoSdkAppModule instance,
            Context context,
            LocationManager locationManager,
            FusedLocationProviderClient fusedLocationProviderClient) {
        return Preconditions.checkNotNull(instance.provideLocationProvider(context, locationManager, fusedLocationProviderClient),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
