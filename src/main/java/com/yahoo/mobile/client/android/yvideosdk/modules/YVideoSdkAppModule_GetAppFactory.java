/*
 * Exposes the Application stored in YVideoSdkAppModule. get() and provideInstance both end in
 * proxyGetApp, which returns module.getApp() and throws a NullPointerException if it is null. An
 * Application missing from the module's constructor therefore surfaces at the first lookup.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetAppFactory implements Factory<Application> {
    private final YVideoSdkAppModule module;

    public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule module) {
        this.module = module;
    }

    @Override
    public final Application get() {
        return provideInstance(module);
    }

    public static Application provideInstance(YVideoSdkAppModule module) {
        return proxyGetApp(module);
    }

    public static YVideoSdkAppModule_GetAppFactory create(YVideoSdkAppModule module) {
        return new YVideoSdkAppModule_GetAppFactory(module);
    }

    public static Application proxyGetApp(YVideoSdkAppModule instance) {
        return Preconditions.checkNotNull(instance.getApp(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
