/*
 * Produces a PlaybackClock through PlayerModule.providePlaybackClock, which constructs a new one
 * from the player and player config given to the module's constructor. Every get() yields a
 * separate PlaybackClock that shares that same player and config.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.PlaybackClock;

public final class PlayerModule_ProvidePlaybackClockFactory implements Factory<PlaybackClock> {
    private final PlayerModule module;

    public PlayerModule_ProvidePlaybackClockFactory(PlayerModule module) {
        this.module = module;
    }

    @Override
    public final PlaybackClock get() {
        return provideInstance(this.module);
    }

    public static PlaybackClock provideInstance(PlayerModule module) {
        return proxyProvidePlaybackClock(module);
    }

    public static PlayerModule_ProvidePlaybackClockFactory create(PlayerModule module) {
        return new PlayerModule_ProvidePlaybackClockFactory(module);
    }

    public static PlaybackClock proxyProvidePlaybackClock(PlayerModule instance) {
        // The module builds the clock with new, so a non-null value reaches this check.
        return Preconditions.checkNotNull(instance.providePlaybackClock(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
