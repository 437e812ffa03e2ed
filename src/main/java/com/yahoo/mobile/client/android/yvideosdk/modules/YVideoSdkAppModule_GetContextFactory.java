/*
 * Exposes the Context from YVideoSdkAppModule.getContext, which is the Application's application
 * context, through get() and the static provideInstance. proxyGetContext throws a
 * NullPointerException if that context is null rather than returning it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetContextFactory implements Factory<Context> {
    private final YVideoSdkAppModule module;

    public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {
        this.module = module;
    }

    @Override
    public final Context get() {
        return provideInstance(module);
    }

    public static Context provideInstance(YVideoSdkAppModule module) {
        return proxyGetContext(module);
    }

    public static YVideoSdkAppModule_GetContextFactory create(YVideoSdkAppModule module) {
        return new YVideoSdkAppModule_GetContextFactory(module);
    }

    public static Context proxyGetContext(YVideoSdkAppModule instance) {
        return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
