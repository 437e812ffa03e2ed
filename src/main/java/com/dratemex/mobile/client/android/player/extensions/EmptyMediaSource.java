/*
 * A placeholder media source that publishes a fixed five-second, single-period timeline as soon as
 * it is prepared. It hands out one shared empty period, which may carry an IOException for that
 * period to report. Listener registration, enabling, disabling and release are all no-ops, so it
 * holds nothing beyond that one period.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class EmptyMediaSource implements MediaSource {
    /**
     * Shared by every instance and also attached to the timeline built in prepareSource, so
     * getMediaItem and the timeline agree.
     */
    private static final MediaItem MEDIA_ITEM = MediaItem.fromUri(Uri.EMPTY);
    /**
     * Created once per source. createPeriod returns this same object for any period id, and
     * releasePeriod does nothing with it.
     */
    private final MediaPeriod mediaPeriod;

    public EmptyMediaSource() {
        this(null);
    }

    public EmptyMediaSource(IOException ioException) {
        this.mediaPeriod = new EmptyMediaPeriod(ioException);
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener listener) {

    }

    @Override
    public void removeEventListener(MediaSourceEventListener listener) {

    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener listener) {

    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener listener) {

    }

    @Override
    public MediaItem getMediaItem() {
        return MEDIA_ITEM;
    }

    @Override
    public void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener) {
        // Timeline info is reported synchronously: 5 seconds becomes 5,000,000 microseconds of
        // duration, and the flags mark the window seekable, not dynamic and not live.
        caller.onSourceInfoRefreshed(this, new SinglePeriodTimeline(TimeUnit.SECONDS.toMicros(5L), true, false, false, null, MEDIA_ITEM));

    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {

    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return mediaPeriod;
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {

    }

    @Override
    public void enable(MediaSourceCaller caller) {

    }

    @Override
    public void disable(MediaSourceCaller caller) {

    }

    @Override
    public void releaseSource(MediaSourceCaller caller) {

    }
}
