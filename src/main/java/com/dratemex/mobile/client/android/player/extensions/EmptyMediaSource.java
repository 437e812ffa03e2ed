package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;

import com.google.android.exoplayer2.g.ab;
import com.google.android.exoplayer2.source.aa;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.source.s;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Source backed by one EmptyMediaPeriod shared by every createPeriod call, which is why
 * releasePeriod does nothing.
 */
public class EmptyMediaSource implements r {
    private final q mediaPeriod;

    public EmptyMediaSource() {
        // A null exception makes the period prepare successfully.
        this(null);
    }

    public EmptyMediaSource(IOException ioException) {
        this.mediaPeriod = new EmptyMediaPeriod(ioException);
    }

    @Override
    public void addEventListener(Handler handler, s listener) {

    }

    @Override
    public void removeEventListener(s listener) {

    }

    @Override
    public void prepareSource(r.b_2 caller, ab mediaTransferListener) {
        // Reports synchronously during prepare; 5 seconds is 5,000,000 µs.
        caller.onSourceInfoRefreshed(this,new aa(TimeUnit.SECONDS.toMicros(5L)),null);

    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {

    }

    @Override
    public q createPeriod(r.a_2 id, com.google.android.exoplayer2.g.b_2 allocator, long startPositionUs) {
        return mediaPeriod;
    }

    @Override
    public void releasePeriod(q mediaPeriod) {

    }

    @Override
    public void releaseSource(r.b_2 caller) {

    }
}
