/*
 * A media period with no tracks and no data. It either reports itself prepared at once, or holds
 * an IOException that it surfaces through the player's prepare-error check. Every loading and
 * buffering query answers with zero or false, and seeks are accepted at the requested position
 * unchanged.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.io.IOException;

public class EmptyMediaPeriod implements MediaPeriod {
    /**
     * Null means preparation succeeds. Otherwise prepare never calls back, and
     * maybeThrowPrepareError rethrows this same instance.
     */
    private final IOException ioException;

    public EmptyMediaPeriod(IOException ioException) {
        this.ioException = ioException;
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // With an error set the callback is withheld, so the period stays unprepared until the
        // player polls maybeThrowPrepareError.
        if(ioException==null){
            callback.onPrepared(this);
        }
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        if (ioException!=null) {
            throw ioException;
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        // A new empty array on each call: the period exposes zero track groups, so track selection
        // has nothing to bind to.
        return new TrackGroupArray();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        return 0;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {

    }

    @Override
    public boolean continueLoading(long positionUs) {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public long getNextLoadPositionUs() {
        return 0;
    }

    @Override
    public long getBufferedPositionUs() {
        return 0;
    }

    @Override
    public long seekToUs(long positionUs) {
        return positionUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return positionUs;
    }

    @Override
    public long readDiscontinuity() {
        return 0;
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {

    }

}
