/*
 * Immutable snapshot of an ad's playback: position and duration in milliseconds, five flags, a
 * size, an optional error and two icon ids. The only public constructor gives an all-zero,
 * all-false, all-null state. Every other state is derived through copy, which starts from an
 * existing snapshot and replaces the fields whose mask bits are clear. equals, hashCode and
 * toString cover all eleven fields, so two snapshots with the same values compare equal and hash
 * alike.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public final class AdPlayback {
    /**
     * Milliseconds, like durationMs; nothing here checks that the position is non-negative or
     * stays within durationMs.
     */
    public final long positionMs;
    public final long durationMs;
    public final boolean isStreamPlaying;
    private final boolean isClicked;
    private final boolean isMuted;
    public final boolean isFinished;
    private final boolean isSkipped;
    private final Size size;
    public final ErrorType error;
    private final String iconClickedId;
    private final String iconDisplayedId;

    /**
     * Private, so instances come only from the no-arg constructor or, through create, from copy.
     */
    private AdPlayback(long positionMs, long durationMs, boolean isStreamPlaying, boolean isClicked, boolean isMuted, boolean isFinished, boolean isSkipped, Size size, ErrorType error, String iconClickedId, String iconDisplayedId) {
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.isStreamPlaying = isStreamPlaying;
        this.isClicked = isClicked;
        this.isMuted = isMuted;
        this.isFinished = isFinished;
        this.isSkipped = isSkipped;
        this.size = size;
        this.error = error;
        this.iconClickedId = iconClickedId;
        this.iconDisplayedId = iconDisplayedId;
    }

    public final long getPositionMs() {
        return this.positionMs;
    }

    public final long getDurationMs() {
        return this.durationMs;
    }

    public final Size getSize() {
        return this.size;
    }

    public final ErrorType getError() {
        return this.error;
    }

    public final String getIconClickedId() {
        return this.iconClickedId;
    }

    /**
     * Default state is 0 ms, every flag false, and size, error and both icon ids null; its
     * hashCode is 0 because every term in the chain is zero.
     */
    public AdPlayback() {
        this(0L, 0L, false, false, false, false, false, null, null, null, null);
    }

    public final String getIconDisplayedId() {
        return this.iconDisplayedId;
    }

    private static AdPlayback create(long positionMs, long durationMs, boolean isStreamPlaying, boolean isClicked, boolean isMuted, boolean isFinished, boolean isSkipped, Size size, ErrorType error, String iconClickedId, String iconDisplayedId) {
        return new AdPlayback(positionMs, durationMs, isStreamPlaying, isClicked, isMuted, isFinished, isSkipped, size, error, iconClickedId, iconDisplayedId);
    }

    // Each set bit of mask keeps the source's value for that field, in parameter order.
    public static AdPlayback copy(AdPlayback adPlayback, long positionMs, long durationMs, boolean isStreamPlaying, boolean isClicked, boolean isMuted, boolean isFinished, boolean isSkipped, Size size, ErrorType error, String iconClickedId, String iconDisplayedId, int mask) {
        // Bits run from 1 for positionMs up to 1024 for iconDisplayedId, so mask 2047 returns an
        // equal copy. To change only isMuted, pass mask 2031 (2047 minus 16) with the new isMuted
        // value; every other argument is then ignored.
        if ((mask & 1) != 0) {
            positionMs = adPlayback.positionMs;
        }
        if ((mask & 2) != 0) {
            durationMs = adPlayback.durationMs;
        }
        // When their bits are set, size, error and the icon ids are passed on as the same
        // references the source holds.
        return create(positionMs, durationMs, (mask & 4) != 0 ? adPlayback.isStreamPlaying : isStreamPlaying, (mask & 8) != 0 ? adPlayback.isClicked : isClicked, (mask & 16) != 0 ? adPlayback.isMuted : isMuted, (mask & 32) != 0 ? adPlayback.isFinished : isFinished, (mask & 64) != 0 ? adPlayback.isSkipped : isSkipped, (mask & 128) != 0 ? adPlayback.size : size, (mask & 256) != 0 ? adPlayback.error : error, (mask & 512) != 0 ? adPlayback.iconClickedId : iconClickedId, (mask & 1024) != 0 ? adPlayback.iconDisplayedId : iconDisplayedId);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AdPlayback) {
                AdPlayback adPlayback = (AdPlayback) obj;
                // Object fields go through Intrinsics.areEqual, which treats two nulls as equal
                // and otherwise calls equals, so a null error matches only a null error.
                if (this.positionMs == adPlayback.positionMs && this.durationMs == adPlayback.durationMs && this.isStreamPlaying == adPlayback.isStreamPlaying && this.isClicked == adPlayback.isClicked && this.isMuted == adPlayback.isMuted && this.isFinished == adPlayback.isFinished && this.isSkipped == adPlayback.isSkipped && Intrinsics.areEqual(this.size, adPlayback.size) && Intrinsics.areEqual(this.error, adPlayback.error) && Intrinsics.areEqual(this.iconClickedId, adPlayback.iconClickedId) && Intrinsics.areEqual(this.iconDisplayedId, adPlayback.iconDisplayedId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Follows the usual 31-multiplier chain in constructor order; each boolean adds 1 or 0 and
        // each null object adds 0, which keeps the hash consistent with equals.
        int hash = ((Long.hashCode(this.positionMs) * 31) + Long.hashCode(this.durationMs)) * 31;
        hash = (hash + (this.isStreamPlaying ? 1 : 0)) * 31;
        hash = (hash + (this.isClicked ? 1 : 0)) * 31;
        hash = (hash + (this.isMuted ? 1 : 0)) * 31;
        hash = (hash + (this.isFinished ? 1 : 0)) * 31;
        hash = ((hash + (this.isSkipped ? 1 : 0)) * 31) + (this.size != null ? this.size.hashCode() : 0);
        hash = (hash * 31) + (this.error != null ? this.error.hashCode() : 0);
        hash = (hash * 31) + (this.iconClickedId != null ? this.iconClickedId.hashCode() : 0);
        return (hash * 31) + (this.iconDisplayedId != null ? this.iconDisplayedId.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order; a null size, error or icon id prints as null.
        return "AdPlayback(positionMs=" + this.positionMs + ", durationMs=" + this.durationMs + ", isStreamPlaying=" + this.isStreamPlaying + ", isClicked=" + this.isClicked + ", isMuted=" + this.isMuted + ", isFinished=" + this.isFinished + ", isSkipped=" + this.isSkipped + ", size=" + this.size + ", error=" + this.error + ", iconClickedId=" + this.iconClickedId + ", iconDisplayedId=" + this.iconDisplayedId + ")";
    }
}
