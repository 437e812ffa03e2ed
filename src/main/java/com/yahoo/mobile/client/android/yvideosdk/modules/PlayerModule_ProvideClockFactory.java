/*
 * Delegates each get() to PlayerModule.provideClock, which builds a new Clock named "MediaClock"
 * with a 1000 ms interval. This factory therefore hands out a fresh clock per call unless it is
 * scoped elsewhere.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

public final class PlayerModule_ProvideClockFactory implements Factory<Clock> {
    private final PlayerModule module;

    public PlayerModule_ProvideClockFactory(PlayerModule module) {
        this.module = module;
    }

    @Override
    public final Clock get() {
        return provideInstance(this.module);
    }

    public static Clock provideInstance(PlayerModule module) {
        return proxyProvideClock(module);
    }

    public static PlayerModule_ProvideClockFactory create(PlayerModule module) {
        return new PlayerModule_ProvideClockFactory(module);
    }

    public static Clock proxyProvideClock(PlayerModule instance) {
        // provideClock constructs its result with new, so the module as written always passes this
        // check.
        return Preconditions.checkNotNull(instance.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
