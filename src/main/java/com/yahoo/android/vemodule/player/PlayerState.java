/*
 * Holds snapshots of player state that can outlive a player: an abstract base with metadata,
 * position and duration, and two concrete kinds. AutoPlayState pairs metadata with the container's
 * InputOptions and a captured YVideoState, taking position and duration from that YVideoState;
 * PlayerViewState carries a player ID with its own copies of the values. resolvePlaylist
 * dispatches on the concrete kind to a utility that rebuilds the state for a new playlist.
 */
package com.yahoo.android.vemodule.player;

import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;

import kotlin.jvm.internal.Intrinsics;

import com.yahoo.android.vemodule.utils.PlayerStateUtils;
import com.yahoo.android.vemodule.utils.VideoStateUtils;

import java.util.List;

/**
 * A snapshot of AutoPlayHost state.
 */
public abstract class PlayerState {
    public final VEVideoMetadata metadata;
    /**
     * Set once by the constructor and not read by the base class itself.
     */
    private final long position;
    private final long duration;

    public PlayerState(VEVideoMetadata videoMetadata, long position, long duration) {
        Intrinsics.checkParameterIsNotNull(videoMetadata, "videoMetadata");
        this.metadata = videoMetadata;
        this.position = position;
        this.duration = duration;
    }

    /**
     * Resolves this state against the given input options and playlist.
     *
     * @return the resolved state, or null if this state is of an unknown kind.
     */
    public final PlayerState resolvePlaylist(InputOptions inputOptions, List<? extends VEVideoMetadata> playlist) {
        Intrinsics.checkParameterIsNotNull(inputOptions, "inputOptions");
        Intrinsics.checkParameterIsNotNull(playlist, "playlist");

        // Each kind goes to its own utility; inputOptions is used only by the PlayerViewState
        // branch.
        AutoPlayState autoPlayState = this instanceof AutoPlayState ? (AutoPlayState)this : null;
        if (autoPlayState != null) {
            return (PlayerState) VideoStateUtils.buildSaveState(autoPlayState, playlist);
        }

        PlayerViewState viewState = this instanceof PlayerViewState ? (PlayerViewState)this : null;
        if (viewState != null) {
            return (PlayerState) PlayerStateUtils.updatePlayerStatePlaylist(viewState, inputOptions, playlist);
        }

        // Only these two kinds are resolved; any other subclass yields null.
        return null;
    }

    /**
     * An autoplay managed state.
     */
    public static final class AutoPlayState extends PlayerState {
        /**
         * Shadows the base metadata field; both are set to the same object by the constructor.
         */
        public final VEVideoMetadata metadata;
        public final InputOptions inputOptions;
        public final YVideoState savedState;

        public AutoPlayState(VEVideoMetadata metadata, InputOptions inputOptions, YVideoState savedState) {
            // Position and duration come from the saved state, so the base values always match
            // savedState.
            super(metadata, savedState.getContentPlayPosition(), savedState.getDuration());

            Intrinsics.checkParameterIsNotNull(metadata, "metadata");
            Intrinsics.checkParameterIsNotNull(inputOptions, "inputOptions");
            Intrinsics.checkParameterIsNotNull(savedState, "savedState");

            this.metadata = metadata;
            this.inputOptions = inputOptions;
            this.savedState = savedState;
        }

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof AutoPlayState) {
                    AutoPlayState oAutoPlayState = (AutoPlayState)o;
                    // Equality uses metadata, inputOptions and savedState only; position and
                    // duration follow from savedState.
                    if (Intrinsics.areEqual(metadata, oAutoPlayState.metadata) && Intrinsics.areEqual(inputOptions, oAutoPlayState.inputOptions) && Intrinsics.areEqual(savedState, oAutoPlayState.savedState)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            VEVideoMetadata metadataValue = metadata;
            // The hash works out to 961*m + 31*o + s, so with all three field hashes equal to 1 it
            // is 993.
            int result = 31 * (metadataValue != null ? metadataValue.hashCode() : 0);
            InputOptions optionsValue = inputOptions;
            result = 31 * (result + (optionsValue != null ? optionsValue.hashCode() : 0));
            YVideoState stateValue = savedState;
            return result + (stateValue != null ? stateValue.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "VEAutoPlayManagerState(metadata=" + metadata + ", inputOptions=" + inputOptions + ", savedState=" + savedState + ")";
        }
    }

    /**
     * A player view state.
     */
    public static final class PlayerViewState extends PlayerState {
        /**
         * These private fields shadow the base fields with the same values, and equals, hashCode
         * and toString read these copies.
         */
        private VEVideoMetadata metadata;
        public String playerId;
        private long position;
        private long duration;

        @Override
        public final boolean equals(Object o) {
            if (this != o) {
                if (o instanceof PlayerViewState) {
                    PlayerViewState oPlayerViewState = (PlayerViewState)o;
                    // All four values must match, unlike AutoPlayState, which compares no position
                    // or duration directly.
                    if (Intrinsics.areEqual(metadata, oPlayerViewState.metadata) && Intrinsics.areEqual((Object)playerId, (Object)oPlayerViewState.playerId) && position == oPlayerViewState.position && duration == oPlayerViewState.duration) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            VEVideoMetadata metadataValue = metadata;
            int result = 31 * (metadataValue != null ? metadataValue.hashCode() : 0);
            String playerIdValue = playerId;
            result = 31 * (result + (playerIdValue != null ? playerIdValue.hashCode() : 0));
            // Each long is folded to an int by XOR of its high and low halves. For example,
            // position = 1L << 32 folds to 1. The full hash is 29791*m + 961*p + 31*pos + dur.
            result = 31 * (result + (int)(position ^ position >>> 32));
            return result + (int)(duration ^ duration >>> 32);
        }

        @Override
        public final String toString() {
            return "VEPlayerViewState(metadata=" + metadata + ", playerId=" + playerId + ", position=" + position + ", duration=" + duration + ")";
        }

        protected PlayerViewState(VEVideoMetadata metadata, String playerId, long position, long duration) {
            // The same metadata, position and duration are stored both in the base and in the
            // fields of this class.
            super(metadata, position, duration);
            this.metadata = metadata;
            this.playerId = playerId;
            this.position = position;
            this.duration = duration;
        }
    }
}
