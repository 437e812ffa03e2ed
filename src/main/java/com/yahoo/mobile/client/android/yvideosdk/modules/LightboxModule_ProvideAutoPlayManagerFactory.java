/*
 * Supplies an AutoPlayManager to Dagger's graph. On each get() it resolves a LightboxModel and a
 * list of toolbar icon controllers from their providers. It then passes both to
 * LightboxModule.provideAutoPlayManager. The factory keeps no instance of its own, so every get()
 * resolves both providers again and builds through the module, and any reuse must come from
 * outside this factory.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideAutoPlayManagerFactory implements Factory<AutoPlayManager> {
    private final LightboxModule module;
    private final Provider<LightboxModel> lightboxModelProvider;
    private final Provider<List<LightboxToolbar.IconController>> controllersProvider;

    public LightboxModule_ProvideAutoPlayManagerFactory(LightboxModule module, Provider<LightboxModel> lightboxModelProvider, Provider<List<LightboxToolbar.IconController>> controllersProvider) {
        this.module = module;
        this.lightboxModelProvider = lightboxModelProvider;
        this.controllersProvider = controllersProvider;
    }

    @Override
    public final AutoPlayManager get() {
        return provideInstance(this.module, this.lightboxModelProvider, this.controllersProvider);
    }

    public static AutoPlayManager provideInstance(LightboxModule module, Provider<LightboxModel> lightboxModelProvider, Provider<List<LightboxToolbar.IconController>> controllersProvider) {
        // Java evaluates arguments left to right, so the model provider is resolved before the
        // controllers provider. A failure in either provider propagates out before the module
        // method is called.
        return proxyProvideAutoPlayManager(module, lightboxModelProvider.get(), controllersProvider.get());
    }

    public static LightboxModule_ProvideAutoPlayManagerFactory create(LightboxModule module, Provider<LightboxModel> lightboxModelProvider, Provider<List<LightboxToolbar.IconController>> controllersProvider) {
        return new LightboxModule_ProvideAutoPlayManagerFactory(module, lightboxModelProvider, controllersProvider);
    }

    public static AutoPlayManager proxyProvideAutoPlayManager(LightboxModule instance, LightboxModel lightboxModel, List<LightboxToolbar.IconController> controllers) {
        // A null result from the module raises NullPointerException with this message instead of
        // letting null enter the graph.
        return Preconditions.checkNotNull(instance.provideAutoPlayManager(lightboxModel, controllers), "Cannot return null from a non-@Nullable @Provides method");
    }
}
