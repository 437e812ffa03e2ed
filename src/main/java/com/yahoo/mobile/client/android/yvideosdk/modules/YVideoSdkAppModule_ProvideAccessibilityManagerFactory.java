/*
 * Supplies the system AccessibilityManager. get() calls provideInstance, which takes a Context
 * from contextProvider at call time and passes it, with the module, to
 * proxyProvideAccessibilityManager. That method asks
 * YVideoSdkAppModule.provideAccessibilityManager for the service and rejects null. The Context
 * chosen by contextProvider decides which service lookup is used.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideAccessibilityManagerFactory implements Factory<AccessibilityManager> {
    private final YVideoSdkAppModule module;
    private final Provider<Context> contextProvider;

    public YVideoSdkAppModule_ProvideAccessibilityManagerFactory(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public final AccessibilityManager get() {
        return provideInstance(module, contextProvider);
    }

    public static AccessibilityManager provideInstance(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return proxyProvideAccessibilityManager(module, contextProvider.get());
    }

    public static YVideoSdkAppModule_ProvideAccessibilityManagerFactory create(
            YVideoSdkAppModule module, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideAccessibilityManagerFactory(module, contextProvider);
    }

    public static AccessibilityManager proxyProvideAccessibilityManager(YVideoSdkAppModule instance,
                                                                        Context context) {
        // If the lookup yields no service, checkNotNull throws a NullPointerException here, so a
        // missing AccessibilityManager fails at injection time rather than at first use.
        return Preconditions.checkNotNull(instance.provideAccessibilityManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
