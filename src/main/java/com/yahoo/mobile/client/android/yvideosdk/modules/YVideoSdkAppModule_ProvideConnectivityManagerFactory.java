/*
 * Supplies the system ConnectivityManager. Each get() fetches a Context from contextProvider and
 * routes it through proxyProvideConnectivityManager to
 * YVideoSdkAppModule.provideConnectivityManager. create and the constructor only keep the module
 * and provider, so no Context is read until get() or provideInstance is called.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
    private final YVideoSdkAppModule module;
    private final Provider<Context> contextProvider;

    public YVideoSdkAppModule_ProvideConnectivityManagerFactory(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final ConnectivityManager get() {
        return provideInstance(module, contextProvider);
    }

    public static ConnectivityManager provideInstance(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return proxyProvideConnectivityManager(module, contextProvider.get());
    }

    public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
    }

    public static ConnectivityManager proxyProvideConnectivityManager(YVideoSdkAppModule instance,
                                                                      Context context) {
        // A null service from the module triggers a NullPointerException carrying this message, so
        // code that receives a ConnectivityManager from this factory never gets null.
        return Preconditions.checkNotNull(instance.provideConnectivityManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
