package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackClock;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.mobile.client.android.yvideosdk.util.Clock;

/**
 * Holds the player and config given at construction and builds clocks from them.
 */
public class PlayerModule {
    /**
     * These are set only by the constructor and never checked for null.
     */
    private VDMSPlayer player;
    private PlayerConfig playerConfig;

    public PlayerModule(VDMSPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    //////////////////////////////////////////////////////////////////////////
////////////////////////// Clock //////////////////////////

    // Provide a clock named "MediaClock" with a 1000 ms interval
    Clock provideClock() {
        // Every call creates a new Clock. Anyone who needs a shared one must keep the returned
        // instance.
        return new Clock("MediaClock", 1000L);
    }

    ///////////////////////////////////////////////////////////////////////////
//////////////////// PlaybackClock ////////////////////

    // Provide a PlaybackClock bound to this module's player and config
    PlaybackClock providePlaybackClock() {
        // A null player or config is passed to PlaybackClock unchecked.
        return new PlaybackClock(player, playerConfig);
    }
}
