/*
 * Collects playback statistics from a player's play-time callbacks and turns them into text.
 * enable must supply a context before onShow can display anything. After attachToVDMSPlayer, each
 * play-time tick re-reads the bit rates, buffer and current item from the attached player. The
 * visible flag only records show and hide calls, since the toast goes away by itself. onRelease
 * detaches the player and drops the context.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.widget.Toast;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

/**
 * The debug overlay of a presentation (opened with a two-finger long press): the playing video's
 * id, its observed and indicated bit rates and its buffered time, kept up to date while it is
 * attached to a player and shown as a toast.
 */
public class DebugOverlay implements PlaybackPlayTimeChangedListener {

    private Context context;
    private VDMSPlayer player;
    private boolean visible;
    private String videoId;
    private long observedBitRateBps;
    private long indicatedBitRateBps;
    private long bufferedDurationMs;

    public void enable(Context context) {
        this.context = context;
    }

    /**
     * Only the player most recently attached is polled in onPlayTimeChanged.
     */
    public void attachToVDMSPlayer(VDMSPlayer player) {
        this.player = player;
        player.addPlaybackPlayTimeChangedListener(this);
    }

    /**
     * The listener is always removed from the given player, but the field is cleared only when
     * that player is the stored one. Detaching an older player therefore leaves the current one
     * attached.
     */
    public void detachFromVDMSPlayer(VDMSPlayer player) {
        player.removePlaybackPlayTimeChangedListener(this);
        if (this.player == player) {
            this.player = null;
        }
    }

    public void onInitialValues(long observedBitRateBps, long indicatedBitRateBps, long bufferedDurationMs, MediaItem mediaItem) {
        this.observedBitRateBps = observedBitRateBps;
        this.indicatedBitRateBps = indicatedBitRateBps;
        this.bufferedDurationMs = bufferedDurationMs;
        // A missing item or identifier leaves the id null, which getText prints as "video null".
        this.videoId = mediaItem != null && mediaItem.getMediaItemIdentifier() != null
                ? mediaItem.getMediaItemIdentifier().getId() : null;
    }

    @Override
    public void onPlayTimeChanged(long currentPositionMs, long durationMs) {
        if (player != null) {
            onInitialValues(player.getCurrentObservedBitRateBps(), player.getCurrentIndicatedBitRateBps(),
                    player.getBufferedDurationMs(), player.getCurrentMediaItem());
        }
    }

    public String getText() {
        // Integer division gives kbps with no rounding: 2,500,000 bps shows as 2500 and 999 bps
        // shows as 0.
        return "video " + videoId + "\nobserved " + observedBitRateBps / 1000 + " kbps"
                + "\nindicated " + indicatedBitRateBps / 1000 + " kbps\nbuffer " + bufferedDurationMs + " ms";
    }

    public void onShow() {
        visible = true;
        // Without a prior enable, onShow still marks the overlay visible but displays nothing.
        if (context != null) {
            Toast.makeText(context, getText(), Toast.LENGTH_LONG).show();
        }
    }

    public void onHide() {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void onRelease() {
        if (player != null) {
            detachFromVDMSPlayer(player);
        }
        visible = false;
        context = null;
    }
}
