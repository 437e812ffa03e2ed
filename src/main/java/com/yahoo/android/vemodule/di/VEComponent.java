package com.yahoo.android.vemodule.di;

import android.content.Context;

import com.yahoo.android.vemodule.BooleanHolder;
import com.yahoo.android.vemodule.networking.VELoggerApi;
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher;
import com.yahoo.android.vemodule.repository.WatchHistoryRepository;
import com.yahoo.android.vemodule.utils.WatchHistoryTracker;

/**
 * DI component for VEModule.
 */
public interface VEComponent {

    /**
     * Return a {@link WatchHistoryTracker}.
     * @return the watch history utils
     */
    WatchHistoryTracker utils();

    /**
     * Return a {@link WatchHistoryRepository}.
     * @return the watch history repository
     */
    WatchHistoryRepository repository();

    /**
     * Return a {@link BooleanHolder}.
     * @return the boolean holder
     */
    BooleanHolder veModule();

    /**
     * Return a {@link VEScheduleApi}.
     * @return the schedule api
     */
    VEScheduleApi scheduleApi();

    /**
     * Return a {@link VELoggerApi}.
     * @return the logging api
     */
    VELoggerApi loggerApi();

    /**
     * Return a {@link RemoteConfigFetcher}.
     * @return the remote config fetcher
     */
    RemoteConfigFetcher remoteConfigFetcher();

    /** The switches read before a schedule fetch. */
    VEConfig getConfig();

    /** The switches for testing against the schedule server. */
    VEConfig getDebugConfig();

    /** The switches the app sets. */
    VEConfig getSettings();

    /**
     * Used by VEModuleHolder.init: setContext is called, then build.
     */
    interface Builder {
        Builder setContext(Context context);

        /**
         * The context given to setContext is passed on to the component's providers.
         */
        VEComponent build();
    }
}
