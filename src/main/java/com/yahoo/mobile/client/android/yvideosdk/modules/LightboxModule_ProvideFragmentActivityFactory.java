/*
 * Hands out the FragmentActivity returned by LightboxModule through Dagger's Factory interface.
 * Each get() calls provideFragmentActivity again, so the result is whatever the module returns at
 * that moment.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideFragmentActivityFactory implements Factory<FragmentActivity> {
    private final LightboxModule module;

    public LightboxModule_ProvideFragmentActivityFactory(LightboxModule module) {
        this.module = module;
    }

    @Override
    public final FragmentActivity get() {
        return provideInstance(this.module);
    }

    public static FragmentActivity provideInstance(LightboxModule module) {
        return proxyProvideFragmentActivity(module);
    }

    public static LightboxModule_ProvideFragmentActivityFactory create(LightboxModule module) {
        return new LightboxModule_ProvideFragmentActivityFactory(module);
    }

    public static FragmentActivity proxyProvideFragmentActivity(LightboxModule instance) {
        // A null activity from the module stops injection here with NullPointerException.
        return Preconditions.checkNotNull(instance.provideFragmentActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
