package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * An interface to interact with {@link VDMSPlayer}.
 *
 */
public interface IPlayerControl {

    /**
     * Valid only when non-null and not released.
     */
    default boolean isValidPlayer(VDMSPlayer player) {
        return player != null && !player.isReleased();
    }

    /**
     * Binds the view to a {@link VDMSPlayer}.
     * @param player the {@link VDMSPlayer}
     */
    default void bind(VDMSPlayer player) {};

}
