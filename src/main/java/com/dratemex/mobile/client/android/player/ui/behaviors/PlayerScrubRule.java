/*
 * Blocks auto-play for one player while a scrub is in progress on it: the shared
 * PlayerScrubManager reports scrub start and end, and videoCanPlay answers from the flag these
 * set.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

/**
 * Keeps auto-play from starting the video while the user drags its seek bar: the video may play
 * again once the scrub ends.
 */
public class PlayerScrubRule implements AutoManagedPlayerViewBehavior.Rule, PlayerScrubManager.PlayerScrubListener {

    /**
     * One manager instance is shared; listeners are registered per player with it.
     */
    private final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();
    private VDMSPlayer player;
    private boolean scrubbing;

    /**
     * The old player is unregistered before the switch, and the flag is reset so a scrub left open
     * on that player cannot block the new one; null just unbinds.
     */
    @Override
    public void bind(VDMSPlayer vdmsPlayer) {
        if (player != null) {
            playerScrubManager.removeListener(player, this);
        }
        player = vdmsPlayer;
        scrubbing = false;
        if (player != null) {
            playerScrubManager.addListener(player, this);
        }
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {}

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {}

    /**
     * False only between onScrubStart and onScrubEnd.
     */
    @Override
    public boolean videoCanPlay() {
        return !scrubbing;
    }

    @Override
    public void onScrubStart(long position, long duration) {
        scrubbing = true;
    }

    @Override
    public void onScrubProgress(long position, long duration) {}

    @Override
    public void onScrubEnd(long position, long duration) {
        scrubbing = false;
    }
}
