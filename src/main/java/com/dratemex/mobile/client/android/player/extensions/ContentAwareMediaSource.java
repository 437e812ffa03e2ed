package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.g.ab;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.source.o;
import com.google.android.exoplayer2.source.r;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Holds exactly one child source, fixed at construction. It is attached on prepare and detached on
 * release, and the public add and remove methods always throw.
 */
public class ContentAwareMediaSource extends LazyMediaSource {
    private final r mediaSource;
    private final MediaItem mediaItem;

    public ContentAwareMediaSource(r mediaSource,
                                   MediaItem mediaItem,
                                   h_2 mainThreadHandler) {
        super(mainThreadHandler, false);
        this.mediaSource = mediaSource;
        this.mediaItem = mediaItem;
    }

    @Override
    public void prepareSource(r.b_2 id, ab mediaTransferListener) {
        super.prepareSource(id, mediaTransferListener);
        // Goes to super directly because this class's own addMediaSource always throws.
        super.addMediaSource(mediaSource);
    }

    @Override
    public synchronized void onSourceInfoRefreshed(r source, ac timeline, Object manifest) {
        // Every refreshed timeline is wrapped so its windows can carry this source's media item.
        super.onSourceInfoRefreshed(source, new MediaItemTimeline(mediaItem, timeline), manifest);
    }

    @Override
    public void releaseSource(r.b_2 id) {
        super.releaseSource(id);
        super.removeMediaSource(mediaSource);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public void maybeNotifyTimeline() {
        // A size of 0 means the child is not attached (before prepare or after release), so there
        // is nothing to ask and offsets read as 0.
        if (getSize() > 0 && mediaSource instanceof AdMediaItemMediaSource) {
            ((AdMediaItemMediaSource) mediaSource).maybeNotifyTimeline();
        }
    }

    public long getPeriodStartOffsetUs(int periodIndex) {
        if (getSize() == 0) {
            return 0;
        }

        if (mediaSource instanceof AdMediaItemMediaSource) {
            return ((AdMediaItemMediaSource) mediaSource).getPeriodStartOffsetUs(periodIndex);
        } else {
            return 0;
        }
    }

    public long getAdPeriodOffsetUs(int periodIndex, int adGroupIndex, int adIndex) {
        if (getSize() > 0 && mediaSource instanceof AdMediaItemMediaSource) {
            return ((AdMediaItemMediaSource) mediaSource).getAdPeriodOffsetUs(periodIndex, adGroupIndex, adIndex);
        } else {
            return 0;
        }
    }

    @Override
    public void addMediaSource(r mediaSource) {
        throw new IllegalStateException("One does not simply add a media source. Set via constructor mediaSource argument");
    }

    @Override
    public boolean removeMediaSource(r mediaSource) {
        throw new IllegalStateException("One does not simply remove a media source. We are attached/detached automatically.");
    }

    public r getMediaSource() {
        return mediaSource;
    }

    static class MediaItemTimeline extends o {

        private MediaItem mediaItem;

        public MediaItemTimeline(MediaItem mediaItem, ac timeline) {
            super(timeline);
            this.mediaItem = mediaItem;
        }

        @Override
        public b_2 getWindow(int windowIndex, b_2 window, boolean setIds, long defaultPositionProjectionUs) {
            b_2 result = super.getWindow(windowIndex, window, setIds, defaultPositionProjectionUs);

            // Only when ids are requested, and only if the window's a is not already a MediaItem.
            // An existing MediaItem is kept, anything else is replaced by this source's item.
            if (setIds && !(result.a instanceof MediaItem)) {
                result.a = mediaItem;
            }

            return result;
        }
    }
}
