/*
 * Wraps one fixed MediaSource so that every window it reports carries a MediaItem as its tag. The
 * child is added on prepare and removed on release, and the public add and remove methods throw so
 * the child cannot be changed from outside. Each timeline from the child is wrapped in
 * MediaItemTimeline before it is passed on. When the child is an AdMediaItemMediaSource, timeline
 * notifications and period and ad offsets are forwarded to it; otherwise 0 is returned.
 */
package com.dratemex.mobile.client.android.player.extensions;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class ContentAwareMediaSource extends LazyMediaSource {
    private final MediaSource mediaSource;
    private final MediaItem mediaItem;

    public ContentAwareMediaSource(MediaSource mediaSource,
                                   MediaItem mediaItem,
                                   ExoPlayer mainThreadHandler) {
        super(mainThreadHandler, false);
        this.mediaSource = mediaSource;
        this.mediaItem = mediaItem;
    }

    @Override
    public void prepareSource(MediaSourceCaller id, TransferListener mediaTransferListener) {
        super.prepareSource(id, mediaTransferListener);
        // This goes through super because this class's own addMediaSource throws.
        super.addMediaSource(mediaSource);
    }

    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        // Every refreshed timeline is wrapped before it reaches super, so windows read through
        // this source carry the item tag.
        super.onSourceInfoRefreshed(source, new MediaItemTimeline(mediaItem, timeline));
    }

    @Override
    public void releaseSource(MediaSourceCaller id) {
        super.releaseSource(id);
        // The child is removed after super.releaseSource, again through super, since the override
        // throws.
        super.removeMediaSource(mediaSource);
    }

    // named apart from the source's own MediaSource.getMediaItem()
    public MediaItem getContentMediaItem() {
        return mediaItem;
    }

    public void maybeNotifyTimeline() {
        // getSize is checked so calls are forwarded only while the child is attached.
        if (getSize() > 0 && mediaSource instanceof AdMediaItemMediaSource) {
            ((AdMediaItemMediaSource) mediaSource).maybeNotifyTimeline();
        }
    }

    public long getPeriodStartOffsetUs(int periodIndex) {
        // The result is 0 when no child is attached or when the child is not an
        // AdMediaItemMediaSource.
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
    public void addMediaSource(MediaSource mediaSource) {
        throw new IllegalStateException("One does not simply add a media source. Set via constructor mediaSource argument");
    }

    @Override
    public boolean removeMediaSource(MediaSource mediaSource) {
        throw new IllegalStateException("One does not simply remove a media source. We are attached/detached automatically.");
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    /**
     * Leaves the wrapped timeline's periods and windows unchanged and only sets window tags.
     */
    static class MediaItemTimeline extends ForwardingTimeline {

        private MediaItem mediaItem;

        public MediaItemTimeline(MediaItem mediaItem, Timeline timeline) {
            super(timeline);
            this.mediaItem = mediaItem;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            // The parent fills the window from the wrapped timeline first; only its tag is then
            // examined.
            Window result = super.getWindow(windowIndex, window, defaultPositionProjectionUs);

            // Only if the window's tag is not already a MediaItem. An existing MediaItem is kept,
            // anything else is replaced by this source's item.
            if (!(result.tag instanceof MediaItem)) {
                result.tag = mediaItem;
            }

            return result;
        }
    }
}
