/*
 * Immutable snapshot of main-content playback: a duration in milliseconds, playing and finished
 * flags, an optional size and an optional error. The only public constructor builds the
 * all-default state, so other states come from copy applied to an existing snapshot.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;

public final class ContentPlayback {
    private final long durationMs;
    public final boolean isPlaying;
    private final boolean isFinished;
    public final Size size;
    private final ErrorType error;

    private ContentPlayback(long durationMs, boolean isPlaying, boolean isFinished, Size size, ErrorType error) {
        this.durationMs = durationMs;
        this.isPlaying = isPlaying;
        this.isFinished = isFinished;
        this.size = size;
        this.error = error;
    }

    /**
     * Defaults to 0 ms, not playing and not finished, with a null size and a null error.
     */
    public  ContentPlayback() {
        this(0L, false, false, null, null);
    }

    private static  ContentPlayback create(long durationMs, boolean isPlaying, boolean isFinished, Size size, ErrorType error) {
        return new ContentPlayback(durationMs, isPlaying, isFinished, size, error);
    }

    // Each set bit of mask keeps the source's value for that field, in parameter order.
    public static  ContentPlayback copy( ContentPlayback source, long durationMs, boolean isPlaying, boolean isFinished, Size size, ErrorType error, int mask) {
        // Bits are 1 for durationMs, 2 for isPlaying, 4 for isFinished, 8 for size and 16 for
        // error. Mask 31 reproduces the source, and mask 30 replaces only durationMs with the
        // argument.
        if ((mask & 1) != 0) {
            durationMs = source.durationMs;
        }

        boolean playing = (mask & 2) != 0 ? source.isPlaying : isPlaying;
        boolean finished = (mask & 4) != 0 ? source.isFinished : isFinished;
        Size newSize = (mask & 8) != 0 ? source.size : size;
        ErrorType newError = (mask & 16) != 0 ? source.error : error;
        return create(durationMs, playing, finished, newSize, newError);
    }

    @Override
    public final boolean equals( Object object) {
        boolean result = true;
        if (this != object) {
            // size and error go through Intrinsics.areEqual, so two null values compare equal.
            if (!(object instanceof ContentPlayback) || this.durationMs != ((ContentPlayback) object).durationMs || this.isPlaying != ((ContentPlayback) object).isPlaying || this.isFinished != ((ContentPlayback) object).isFinished || !Intrinsics.areEqual(this.size, ((ContentPlayback) object).size) || !Intrinsics.areEqual(this.error, ((ContentPlayback) object).error)) {
                result = false;
            }
        }

        return result;

    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier scheme as the other value classes; booleans add 1 or 0 and
        // nulls add 0, so the default instance hashes to 0.
        int result = (Long.hashCode(this.durationMs) * 31) + (this.isPlaying ? 1 : 0);
        result = result * 31;

        result = ((result + (this.isFinished ? 1 : 0)) * 31) + (this.size != null ? this.size.hashCode() : 0);
        result = (result * 31) + (this.error != null ? this.error.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "ContentPlayback(durationMs=" + this.durationMs + ", isPlaying=" + this.isPlaying + ", isFinished=" + this.isFinished + ", size=" + this.size + ", error=" + this.error + ")";
    }
}
