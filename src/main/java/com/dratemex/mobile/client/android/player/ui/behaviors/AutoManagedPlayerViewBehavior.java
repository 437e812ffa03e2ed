/*
 * Keeps a list of pluggable Rule objects and passes the player view's attach and detach events and
 * each player binding on to every rule. AutoPlayControls is what rules call to start or pause
 * playback, and it starts playback only if the user has not paused the item, the player is not
 * already playing, no other player blocks concurrent playback, and every rule's videoCanPlay
 * returns true. As a telemetry listener it marks the current media item as paused by the user on a
 * pause tap and clears that mark on a play request. Rules and controls all use the shared
 * vdmsPlayer field.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoManagedPlayerViewBehavior extends PlayerViewBehavior implements TelemetryListener {

    private final PlayerRepository playerRepository = PlayerRepository.INSTANCE;
    private final List<Rule> rules = new ArrayList<>();
    protected AutoPlayControls autoPlayControls = new AutoPlayControls();
    private VDMSPlayer vdmsPlayer;

    public AutoManagedPlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        super(playerView, attrs);
    }

    /**
     * A new rule catches up with the current state: it attaches first if the view is already in a
     * window, then binds to the current player, which may be null.
     */
    public void registerRule(Rule rule) {
        rules.add(rule);
        if (ViewCompat.isAttachedToWindow(playerView)) {
            rule.onViewAttachedToWindow(playerView);
        }
        rule.bind(vdmsPlayer);
    }

    public void unregisterRule(Rule rule) {
        // Only a rule that was in the list is torn down, unbinding before detaching.
        if (rules.remove(rule)) {
            rule.bind(null);
            if (ViewCompat.isAttachedToWindow(playerView)) {
                rule.onViewDetachedFromWindow(playerView);
            }
        }
    }

    /**
     * Each rule is unbound and detached while the list still holds it; the list is cleared only
     * after the loop.
     */
    public void resetRules() {
        for (Rule rule : rules) {
            rule.bind(null);
            if (ViewCompat.isAttachedToWindow(playerView)) {
                rule.onViewDetachedFromWindow(playerView);
            }
        }
        rules.clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (Rule rule : rules) {
            rule.onViewAttachedToWindow(playerView);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Rule rule : rules) {
            rule.onViewDetachedFromWindow(playerView);
        }
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {
        super.bind(vdmsPlayer);

        // Stops telemetry from the previous player before switching.
        if (this.vdmsPlayer != null) {
            this.vdmsPlayer.removeTelemetryListener(this);
        }

        this.vdmsPlayer = vdmsPlayer;

        // Rules are bound even to null so they drop their listeners from the previous player.
        for (Rule rule : rules) {
            rule.bind(vdmsPlayer);
        }

        if (vdmsPlayer == null) {
            return;
        }

        vdmsPlayer.addTelemetryListener(this);

        ensurePreload(vdmsPlayer);
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        MediaItem currentMediaItem = vdmsPlayer == null ? null : vdmsPlayer.getCurrentMediaItem();
        // Items with no custom info get no user-paused mark, matching play, which reads the mark
        // only when custom info exists.
        if (currentMediaItem == null || currentMediaItem.getCustomInfo() == null) { return; }
        if (event instanceof PlayPauseTapEvent) {
            String action = ((PlayPauseTapEvent) event).getAction();
            // Only a pause action sets the mark, matched without regard to case; other tap actions
            // leave it unchanged.
            if (action.equalsIgnoreCase("pause")) {
                MediaItemInteractionUtil.setUserPaused(currentMediaItem, true);
            }
        } else if (event instanceof PlayRequestedEvent) {
            // Any play request clears the mark, so auto-play can resume that item.
            MediaItemInteractionUtil.setUserPaused(currentMediaItem, false);
        }
    }

    /**
     * Called from bind only when a non-null player has been bound.
     */
    protected void ensurePreload(VDMSPlayer vdmsPlayer) {
        // hook for subclasses; does nothing by default.
    }

    public class AutoPlayControls {

        public void play() {

            // Reads the field once, so every check and the final play act on the same player.
            VDMSPlayer localPlayer = vdmsPlayer;
            MediaItem currentMediaItem = localPlayer == null ? null : localPlayer.getCurrentMediaItem();

            boolean updateUserPaused = currentMediaItem != null && currentMediaItem.getCustomInfo() != null;
            if (updateUserPaused && MediaItemInteractionUtil.isUserPaused(currentMediaItem)) {
                // the user paused this item, so skip auto-play
                return;
            }

            // Because && binds tighter than ||, this returns when there is no player, when it is
            // already playing, or when concurrent playback is disallowed and another player is
            // playing; with concurrency allowed, another player's playback does not block.
            if (localPlayer == null || (localPlayer.getEngineState().inPlayingState())
                    || !playerRepository.isConcurrentVideoPlaybackAllowed()
                    && playerRepository.isAnyoneElsePlaying(localPlayer)) {
                return;
            }
            // A single rule returning false vetoes playback, for example ActivityLifecycleRule
            // while its activity is stopped.
            for (Rule rule : rules) {
                if (!rule.videoCanPlay()) {
                    return;
                }
            }
            localPlayer.play();
        }

        public void pause() {
            VDMSPlayer localPlayer = vdmsPlayer;
            // Skips the call when there is no player or it is already paused.
            if (localPlayer == null || localPlayer.getEngineState().inPausedState()) {
                return;
            }
            localPlayer.pause();
        }
    }

    public interface Rule {
        void bind(VDMSPlayer vdmsPlayer);

        void onViewAttachedToWindow(PlayerView playerView);

        void onViewDetachedFromWindow(PlayerView playerView);

        boolean videoCanPlay();
    }
}
