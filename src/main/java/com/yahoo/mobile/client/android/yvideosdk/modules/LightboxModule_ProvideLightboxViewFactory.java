/*
 * Produces the LightboxView for injection by first resolving a ContextualLightboxView from its
 * provider and then passing it to LightboxModule.provideLightboxView, which returns the value
 * exposed under the LightboxView type. The contextual view is requested on every get(), so how
 * many views exist depends on how that provider is scoped, not on this factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;

import javax.inject.Provider;

public final class LightboxModule_ProvideLightboxViewFactory implements Factory<LightboxView> {
    private final LightboxModule module;
    private final Provider<ContextualLightboxView> contextualLightboxViewProvider;

    public LightboxModule_ProvideLightboxViewFactory(LightboxModule module, Provider<ContextualLightboxView> contextualLightboxViewProvider) {
        this.module = module;
        this.contextualLightboxViewProvider = contextualLightboxViewProvider;
    }

    @Override
    public final LightboxView get() {
        return provideInstance(this.module, this.contextualLightboxViewProvider);
    }

    public static LightboxView provideInstance(LightboxModule module, Provider<ContextualLightboxView> contextualLightboxViewProvider) {
        // The contextual view must be obtainable before the module method runs, and a failure in
        // its provider aborts the whole get().
        return proxyProvideLightboxView(module, contextualLightboxViewProvider.get());
    }

    public static LightboxModule_ProvideLightboxViewFactory create(LightboxModule module, Provider<ContextualLightboxView> contextualLightboxViewProvider) {
        return new LightboxModule_ProvideLightboxViewFactory(module, contextualLightboxViewProvider);
    }

    public static LightboxView proxyProvideLightboxView(LightboxModule instance, ContextualLightboxView contextualLightboxView) {
        // A null from the module becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(instance.provideLightboxView(contextualLightboxView), "Cannot return null from a non-@Nullable @Provides method");
    }
}
