/*
 * Supplies a VideoCacheManager from YVideoSdkAppModule.provideVideoCacheManager. It needs no other
 * providers because the module builds the manager from its own Application. That module method
 * creates a new manager each time and nothing is cached here, so every get() yields a separate
 * instance. proxyProvideVideoCacheManager throws a NullPointerException on a null result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.VideoCacheManager;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<VideoCacheManager> {
    private final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {
        this.module = module;
    }

    @Override
    public final VideoCacheManager get() {
        return provideInstance(module);
    }

    public static VideoCacheManager provideInstance(YVideoSdkAppModule module) {
        return proxyProvideVideoCacheManager(module);
    }

    public static YVideoSdkAppModule_ProvideVideoCacheManagerFactory create(
            YVideoSdkAppModule module) {
        return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
    }

    public static VideoCacheManager proxyProvideVideoCacheManager(YVideoSdkAppModule instance) {
        return Preconditions.checkNotNull(instance.provideVideoCacheManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
