package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.aa;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.source.x;
import com.google.android.exoplayer2.trackselection.f_2;

import java.io.IOException;

public class EmptyMediaPeriod implements q {
    private final IOException ioException;

    public EmptyMediaPeriod(IOException ioException) {
        this.ioException = ioException;
    }

    @Override
    public void prepare(q.a_2 callback, long positionUs) {
        // With an exception set, onPrepared is never called, so the exception only surfaces
        // through maybeThrowPrepareError.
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
        return new TrackGroupArray();
    }

    @Override
    public long selectTracks(f_2[] selections, boolean[] mayRetainStreamFlags, x[] streams, boolean[] streamResetFlags, long positionUs) {
        // No tracks exist, so no streams are created and the start position is always 0.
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
    public long getAdjustedSeekPositionUs(long positionUs, aa seekParameters) {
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
