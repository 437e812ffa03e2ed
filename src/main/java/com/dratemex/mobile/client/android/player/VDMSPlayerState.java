package com.dratemex.mobile.client.android.player;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;
import java.util.UUID;

/**
 * Data class that holds information related to the state of the player.
 */
@AutoValue
public abstract class VDMSPlayerState implements Parcelable  {

    /**
     * Each builder starts with a fresh random id, so separately built states get distinct ids even
     * when they hold the same items. The default duration is Long.MIN_VALUE + 1, not 0, so an
     * unset duration can be told apart from a zero-length one.
     */
    public static Builder builder() {
        return new $AutoValue_VDMSPlayerState.Builder()
                .id(UUID.randomUUID().toString())
                .telemetryEventDecorator(new TelemetryEventDecorator(null))
                // duration not yet known
                .duration(-9223372036854775807L);
    }

    public abstract String getId();

    public abstract TelemetryEventDecorator getTelemetryEventDecorator();

    /**
     * List of media items to play in sequential order.
     */
    public abstract List<MediaItem> getMediaItems();

    /**
     * Duration of the content played.
     */
    public abstract long getDuration();

    /**
     * Whether the player is paused or not.
     */
    public abstract boolean isPaused();

    /**
     * Current position in milliseconds of content within media item.
     */
    public abstract long getPosition();

    /**
     * Current index in the playlist.
     */
    public abstract int getWindowIndex();

    /**
     * Gets the current MediaItem or null if there are no mediaItems.
     *
     * If {@link #getWindowIndex()} is out of bounds then we return the first item.
     */
    public MediaItem getCurrentMediaItem() {
        final int windowIndex = getWindowIndex();
        final List<MediaItem> mediaItems = getMediaItems();

        // A null list yields null rather than throwing.
        if (mediaItems == null) {
            return null;
        }
        // An out-of-range index falls back to the first item instead of throwing. For example,
        // with 3 items, windowIndex 5 or -1 returns item 0. An empty list returns null.
        if (windowIndex >= mediaItems.size() || windowIndex < 0) {
            return mediaItems.isEmpty() ? null : mediaItems.get(0);
        }

        return mediaItems.get(windowIndex);
    }

    /**
     * Builder for {@link VDMSPlayerState}.
     */
    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(final String id);

        public abstract Builder telemetryEventDecorator(
                final TelemetryEventDecorator telemetryEventDecorator);

        public abstract Builder mediaItems(final List<MediaItem> mediaItems);

        public abstract Builder duration(final long duration);

        public abstract Builder paused(boolean paused);

        public abstract Builder position(final long position);

        public abstract Builder windowIndex(final int windowIndex);

        /**
         * Create a new state instance from the media items provided. Position, window index, and
         * pause state will be initialized.
         *
         * @param mediaItems Media items to play
         * @return Player state containing the input items.
         */
        public VDMSPlayerState create(final List<MediaItem> mediaItems) {
            // Sets every property that builder() leaves unset. AutoValue's build() rejects a
            // builder with a required property missing, so builder().create(items) is a complete
            // state. Id, decorator and duration keep whatever values the builder already holds.
            return mediaItems(mediaItems)
                    .position(0)
                    .windowIndex(0)
                    .paused(false)
                    .build();
        }

        public abstract VDMSPlayerState build();
    }
}
