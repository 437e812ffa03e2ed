package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

/**
 * Hears the events of whatever player a {@link PlayerView} shows: added to the view, it is bound
 * to each player the view gets and receives that player's callbacks.
 */
public interface PlayerViewEventListener extends VDMSPlayerListener, IPlayerControl {
}
