/*
 * Supplies a FusedLocationProviderClient by taking a Context from contextProvider at call time and
 * passing it through proxyProvidesFusedLocationProviderClient to
 * YVideoSdkAppModule.providesFusedLocationProviderClient. The module builds a new client per call
 * and nothing is kept here, so each get() returns a separate client. Its result is the type the
 * LocationProvider factory takes for its Google Play services branch.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
    private final YVideoSdkAppModule module;
    private final Provider<Context> contextProvider;

    public YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final FusedLocationProviderClient get() {
        return provideInstance(module, contextProvider);
    }

    public static FusedLocationProviderClient provideInstance(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return proxyProvidesFusedLocationProviderClient(module, contextProvider.get());
    }

    public static YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory create(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(module, contextProvider);
    }

    public static FusedLocationProviderClient proxyProvidesFusedLocationProviderClient(
            YVideoSdkAppModule instance, Context context) {
        // Rejects a null client with a NullPointerException carrying this message instead of
        // returning it.
        return Preconditions.checkNotNull(instance.providesFusedLocationProviderClient(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
