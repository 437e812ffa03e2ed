/*
 * Records whether the user muted or paused a MediaItem as "true" or "false" strings in the item's
 * custom info map under keys prefixed with user_interaction, and reads them back.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class MediaItemInteractionUtil {
    private static final String BASE_KEY = "user_interaction";
    private static final String MUTE_KEY = BASE_KEY + ".user_mute_state";
    private static final String USER_PAUSE = BASE_KEY + ".user_pause";

    public static void setUserMuted(MediaItem mediaItem, Boolean isUserMuted) {
        mediaItem.getCustomInfo().put(MUTE_KEY, isUserMuted.toString());
    }

    public static boolean isUserMuted(MediaItem mediaItem) {
        // A missing key gives null, which Boolean.parseBoolean turns into false, so
        // hasUserMuteInteraction is needed to tell no choice apart from an explicit unmute.
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(MUTE_KEY));
    }

    public static boolean hasUserMuteInteraction(MediaItem mediaItem) {
        return mediaItem.getCustomInfo().containsKey(MUTE_KEY);
    }

    public static void setUserPaused(MediaItem mediaItem, Boolean isUserPause) {
        mediaItem.getCustomInfo().put(USER_PAUSE, isUserPause.toString());
    }

    public static boolean isUserPaused(MediaItem mediaItem) {
        // Same rule as isUserMuted: never set reads as not paused.
        return Boolean.parseBoolean((String) mediaItem.getCustomInfo().get(USER_PAUSE));
    }
}
