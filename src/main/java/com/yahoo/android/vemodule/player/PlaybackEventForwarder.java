/*
 * Turns a player's content-change, completion and fatal-error callbacks into onItemStarted,
 * onItemEnded and onFatalError calls on one PlayerListener. It remembers the current MediaItem, so
 * a switch from item A to item B reports A ended then B started, while a repeated A reports
 * nothing.
 */
package com.yahoo.android.vemodule.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards item start, item end and fatal error events of a player to a {@link PlayerListener}.
 */
public final class PlaybackEventForwarder extends PlaybackEventListener.Base {
    private final PlayerListener listener;

    /**
     * The item last seen by onContentChanged, or null after completion or a null content change.
     */
    private MediaItem<?, ?, ?, ?, ?, ?> currentItem;

    public PlaybackEventForwarder(PlayerListener playerListener) {
        super();
        Intrinsics.checkParameterIsNotNull(playerListener, "playerListener");
        listener = playerListener;
    }

    @Override
    public final void onPlayComplete() {
        super.onPlayComplete();

        reportEnded(currentItem);

        // Clearing here means the same item arriving again afterwards is reported as started anew.
        currentItem = null;
    }

    @Override
    public final void onContentChanged(int i, MediaItem mediaItem, BreakItem breakItem) {
        super.onContentChanged(i, mediaItem, breakItem);

        MediaItem<?, ?, ?, ?, ?, ?> oldValue = currentItem;
        // A change from A to null still reports A ended.
        if (oldValue != null && !Intrinsics.areEqual(oldValue, mediaItem)) {
            reportEnded(currentItem);
        }

        // Items whose identifier or ID is null are tracked but never announced.
        if (mediaItem != null && !Intrinsics.areEqual(mediaItem, currentItem)) {
            if (mediaItem != null) {
                MediaItemIdentifier it = mediaItem.getMediaItemIdentifier();
                if (it != null) {
                    String id = it.getId();
                    if (id != null) {
                        listener.onItemStarted(id);
                    }
                }
            }
        }

        // Stored even when null, so the next content change compares against it.
        currentItem = mediaItem;
    }

    @Override
    public final void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
        super.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
        listener.onFatalError();
    }

    /**
     * Returns Unit.INSTANCE only when an end was reported and null otherwise; callers ignore the
     * result.
     */
    private Unit reportEnded(MediaItem<?, ?, ?, ?, ?, ?> item) {
        if (item == null) {
            return null;
        }
        MediaItemIdentifier it = item.getMediaItemIdentifier();
        if (it == null) {
            return null;
        }
        String id = it.getId();
        if (id == null) {
            return null;
        }
        listener.onItemEnded(id);
        return Unit.INSTANCE;
    }
}
