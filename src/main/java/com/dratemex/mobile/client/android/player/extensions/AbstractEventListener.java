package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.Player;

/**
 * A player event listener that ignores every event; subclasses override the events they follow.
 */
public abstract class AbstractEventListener implements Player.EventListener {
}
