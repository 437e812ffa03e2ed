/*
 * Supplies the list of LightboxToolbar.IconController objects from
 * LightboxToolbarModule.provideToolbarControllers on each get(). The element type matches what the
 * auto-play manager factory takes from its controllers provider, so a list produced here can feed
 * that factory when the graph binds the two together.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

public final class LightboxToolbarModule_ProvideToolbarControllersFactory implements Factory<List<LightboxToolbar.IconController>> {
    private final LightboxToolbarModule module;

    public LightboxToolbarModule_ProvideToolbarControllersFactory(LightboxToolbarModule module) {
        this.module = module;
    }

    @Override
    public final List<LightboxToolbar.IconController> get() {
        return provideInstance(this.module);
    }

    public static List<LightboxToolbar.IconController> provideInstance(LightboxToolbarModule module) {
        return proxyProvideToolbarControllers(module);
    }

    public static LightboxToolbarModule_ProvideToolbarControllersFactory create(LightboxToolbarModule module) {
        return new LightboxToolbarModule_ProvideToolbarControllersFactory(module);
    }

    public static List<LightboxToolbar.IconController> proxyProvideToolbarControllers(LightboxToolbarModule instance) {
        // An empty controller list passes, and only null is rejected with NullPointerException.
        return Preconditions.checkNotNull(instance.provideToolbarControllers(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
