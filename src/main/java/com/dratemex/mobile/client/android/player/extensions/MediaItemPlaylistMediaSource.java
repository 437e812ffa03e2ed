package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's top-level source: one window per media item, in playlist order. An item without a
 * source is first resolved through its provider's delegate; a resolved item plays its content with
 * its ad breaks, an item that failed is skipped or fails playback, as the response listener
 * decides. Its timeline tells which item, periods and ad offsets each window holds.
 */
public class MediaItemPlaylistMediaSource extends LazyMediaSource {

    private final MediaSourceProvider mediaSourceProvider;
    private final VideoAPITelemetryListener videoAPITelemetryListener;
    private final MediaItemResponseListener mediaItemResponseListener;
    private final PlaybackEventListener playbackEventListener;
    private final MediaSource.MediaSourceCaller telemetryishListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** One entry per window, in the order of the children. */
    private final List<MediaItemSource> itemSources = new CopyOnWriteArrayList<>();

    public MediaItemPlaylistMediaSource(MediaSourceProvider mediaSourceProvider,
                                        VideoAPITelemetryListener videoAPITelemetryListener,
                                        MediaItemResponseListener mediaItemResponseListener,
                                        PlaybackEventListener playbackEventListener,
                                        MediaSource.MediaSourceCaller telemetryishListener,
                                        ExoPlayer exoPlayer) {
        super(exoPlayer, true);
        this.mediaSourceProvider = mediaSourceProvider;
        this.videoAPITelemetryListener = videoAPITelemetryListener;
        this.mediaItemResponseListener = mediaItemResponseListener;
        this.playbackEventListener = playbackEventListener;
        this.telemetryishListener = telemetryishListener;
    }

    /**
     * The player's timeline as this source built it, read from the current window's manifest, or
     * the player's own timeline while no playlist timeline is there.
     */
    public static Timeline getPlaylistTimeline(Player player) {
        Object manifest = player.getCurrentManifest();
        return manifest instanceof MediaItemPlaylistManifest ? ((MediaItemPlaylistManifest) manifest).timeline : player.getCurrentTimeline();
    }

    public void addMediaItem(MediaItem mediaItem) {
        MediaItemSource itemSource = new MediaItemSource(mediaItem);
        itemSources.add(itemSource);
        addMediaSource(itemSource);
    }

    public List<MediaItem> getAllMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (MediaItemSource itemSource : itemSources) {
            mediaItems.add(itemSource.mediaItem);
        }
        return mediaItems;
    }

    /**
     * Takes the new list when the playlist's items lead it, in the same order: the further items
     * are appended and true is returned. Any other list is refused.
     */
    public boolean updatePlaylist(List<MediaItem> mediaItems) {
        if (mediaItems.size() < itemSources.size()) {
            return false;
        }
        for (int i = 0; i < itemSources.size(); i++) {
            MediaItemSource itemSource = itemSources.get(i);
            if (itemSource.requestedMediaItem != mediaItems.get(i) && itemSource.mediaItem != mediaItems.get(i)) {
                return false;
            }
        }
        for (int i = itemSources.size(); i < mediaItems.size(); i++) {
            addMediaItem(mediaItems.get(i));
        }
        return true;
    }

    public void skipToNextVideo(long skipToPositionMs) {
        if (exoPlayer != null && exoPlayer.getNextWindowIndex() != C.INDEX_UNSET) {
            exoPlayer.seekTo(exoPlayer.getNextWindowIndex(), skipToPositionMs);
        }
    }

    public void skipToPreviousVideo(long skipToPositionMs) {
        if (exoPlayer != null && exoPlayer.getPreviousWindowIndex() != C.INDEX_UNSET) {
            exoPlayer.seekTo(exoPlayer.getPreviousWindowIndex(), skipToPositionMs);
        }
    }

    /**
     * Marks every ad of the window's ad group (counted over the window's periods, as the item's
     * breaks are) as watched, so playback goes on with the content.
     */
    public void skipAd(int windowIndex, int adGroupIndex) {
        if (windowIndex < 0 || windowIndex >= itemSources.size() || adGroupIndex < 0) {
            return;
        }
        MediaItemSource itemSource = itemSources.get(windowIndex);
        if (adGroupIndex < itemSource.mediaItem.getBreaks().size()) {
            MediaItemAdManager.setState(itemSource.mediaItem, adGroupIndex, Break.AD_WATCHED);
            itemSource.maybeNotifyTimeline();
        }
    }

    /** Recomputes the timeline of the item's window after its breaks changed. */
    public void update(MediaItem mediaItem) {
        MediaItemSource itemSource = findSource(mediaItem);
        if (itemSource != null) {
            itemSource.maybeNotifyTimeline();
        }
    }

    /** Rebuilds the item's content source, e.g. after its source URL changed. */
    public void updateCurrentlyPlayingMediaSourceWithMediaItem(MediaItem mediaItem) {
        MediaItemSource itemSource = findSource(mediaItem);
        if (itemSource == null && exoPlayer != null && exoPlayer.getCurrentWindowIndex() < itemSources.size()) {
            itemSource = itemSources.get(exoPlayer.getCurrentWindowIndex());
        }
        if (itemSource != null) {
            itemSource.reload(mediaItem);
        }
    }

    private MediaItemSource findSource(MediaItem mediaItem) {
        for (MediaItemSource itemSource : itemSources) {
            if (itemSource.mediaItem == mediaItem || itemSource.requestedMediaItem == mediaItem) {
                return itemSource;
            }
        }
        return null;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
        super.onSourceInfoRefreshed(source, new MediaPlaylistTimeline(timeline, new ArrayList<>(itemSources)));
    }

    /**
     * The window of one media item: empty until the item is resolved, then its content with its
     * ad breaks, or an empty source when it failed.
     */
    class MediaItemSource extends LazyMediaSource implements MediaItemResponseCallback,
            com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener {
        final MediaItem requestedMediaItem;
        volatile MediaItem mediaItem;
        private ContentAwareMediaSource contentSource;
        private MediaItemRequest request;
        private boolean requested;
        private final ExoPlayer player;

        MediaItemSource(MediaItem mediaItem) {
            super(MediaItemPlaylistMediaSource.this.exoPlayer, false);
            this.requestedMediaItem = mediaItem;
            this.mediaItem = mediaItem;
            this.player = exoPlayer;
        }

        @Override
        public synchronized void prepareSource(MediaSourceCaller caller, TransferListener mediaTransferListener) {
            // prepared again after a release (a stop): the player that the release cleared is taken back
            exoPlayer = player;
            super.prepareSource(caller, mediaTransferListener);
            if (requested) {
                return;
            }
            requested = true;
            final MediaItemDelegate delegate = mediaItem.getMediaItemDelegate();
            if (mediaItem.getSource() == null && delegate != null) {
                request = delegate.getMediaItem(videoAPITelemetryListener, mediaItem, this);
            } else {
                onMediaItemsAvailable(java.util.Collections.singletonList(mediaItem));
            }
        }

        @Override
        public void onMediaItemsAvailable(final List mediaItems) {
            mainHandler.post(() -> {
                if (exoPlayer == null) { // released before the answer came
                    return;
                }
                synchronized (MediaItemSource.this) {
                    request = null;
                }
                MediaItem loaded = mediaItems == null || mediaItems.isEmpty() ? null : (MediaItem) mediaItems.get(0);
                if (loaded == null || loaded.getSource() == null || android.text.TextUtils.isEmpty(loaded.getSource().getStreamingUrl())) {
                    if (loaded != null) {
                        mediaItem = loaded;
                    }
                    mediaItemResponseListener.onLoadError(mediaItem, new WeakReference<MediaItemResponseCallback>(this));
                    return;
                }
                mediaItem = loaded;
                addContentSource();
                mediaItemResponseListener.onLoadSuccess(loaded);
            });
        }

        private void addContentSource() {
            contentSource = new ContentAwareMediaSource(
                    new AdMediaItemMediaSource(mediaSourceProvider, mediaItem, telemetryishListener, exoPlayer), mediaItem, exoPlayer);
            addMediaSource(contentSource);
        }

        void reload(MediaItem mediaItem) {
            if (contentSource == null || exoPlayer == null) {
                return;
            }
            this.mediaItem = mediaItem;
            removeMediaSource(contentSource);
            addContentSource();
        }

        @Override
        public void skip() {
            setEmptySource();
            int next = itemSources.indexOf(this) + 1;
            playbackEventListener.onContentSkipped(next < itemSources.size() ? itemSources.get(next).mediaItem : null, mediaItem);
        }

        @Override
        public void error(Exception exception) {
            addMediaSource(new EmptyMediaSource(exception instanceof IOException ? (IOException) exception : new IOException(exception)));
        }

        void maybeNotifyTimeline() {
            if (contentSource != null) {
                contentSource.maybeNotifyTimeline();
            }
        }

        @Override
        public synchronized void releaseSource(MediaSourceCaller caller) {
            if (request != null) {
                request.cancel();
                request = null;
                requested = false;
            }
            super.releaseSource(caller);
        }
    }

    /**
     * The playlist's timeline: each window's manifest is the playlist manifest, through which the
     * player's callers find this timeline again.
     */
    public static class MediaPlaylistTimeline extends ForwardingTimeline {
        private final List<MediaItemSource> itemSources;
        private final MediaItemPlaylistManifest manifest;

        MediaPlaylistTimeline(Timeline timeline, List<MediaItemSource> itemSources) {
            super(timeline);
            this.itemSources = itemSources;
            this.manifest = new MediaItemPlaylistManifest(this);
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            super.getWindow(windowIndex, window, defaultPositionProjectionUs);
            window.manifest = manifest;
            return window;
        }

        Object getChildManifest(int windowIndex) {
            return timeline.getWindow(windowIndex, new Window()).manifest;
        }

        private MediaItemSource getItemSource(int windowIndex) {
            return windowIndex >= 0 && windowIndex < itemSources.size() ? itemSources.get(windowIndex) : null;
        }

        /** The periods of the window, with their ids. */
        public List<Period> getWindowPeriods(int windowIndex) {
            List<Period> periods = new ArrayList<>();
            Window window = getWindow(windowIndex, new Window());
            for (int periodIndex = window.firstPeriodIndex; periodIndex <= window.lastPeriodIndex; periodIndex++) {
                periods.add(getPeriod(periodIndex, new Period(), true));
            }
            return periods;
        }

        /** Whether the window plays the given source or the item source whose first child it is. */
        public boolean isWindowMediaSource(int windowIndex, MediaSource mediaSource) {
            MediaItemSource itemSource = getItemSource(windowIndex);
            return itemSource != null && (itemSource == mediaSource
                    || (itemSource.getSize() > 0 && itemSource.getMediaSource(0) == mediaSource));
        }

        public boolean isPlayingMediaItem(int windowIndex, MediaItem mediaItem) {
            MediaItemSource itemSource = getItemSource(windowIndex);
            return itemSource != null && (itemSource.mediaItem == mediaItem || itemSource.requestedMediaItem == mediaItem);
        }

        /** Where the content of the window's period starts in its content stream. */
        public long getContentPeriodOffsetUs(int windowIndex, int periodIndex) {
            MediaItemSource itemSource = getItemSource(windowIndex);
            if (itemSource == null || itemSource.contentSource == null) {
                return 0;
            }
            return itemSource.contentSource.getPeriodStartOffsetUs(periodIndex - getWindow(windowIndex, new Window()).firstPeriodIndex);
        }

        /** Where the ad of the window's period starts in its stream. */
        public long getAdPeriodOffsetUs(int windowIndex, int periodIndex, int adGroupIndex, int adIndex) {
            MediaItemSource itemSource = getItemSource(windowIndex);
            if (itemSource == null || itemSource.contentSource == null) {
                return 0;
            }
            return itemSource.contentSource.getAdPeriodOffsetUs(periodIndex - getWindow(windowIndex, new Window()).firstPeriodIndex, adGroupIndex, adIndex);
        }
    }

    /** The manifest of every window of the playlist: the window's own manifest is kept by index. */
    public static class MediaItemPlaylistManifest {
        private final MediaPlaylistTimeline timeline;

        MediaItemPlaylistManifest(MediaPlaylistTimeline timeline) {
            this.timeline = timeline;
        }

        public Object getManifest(int windowIndex) {
            if (windowIndex < 0 || windowIndex >= timeline.getWindowCount()) {
                return null;
            }
            return timeline.getChildManifest(windowIndex);
        }
    }
}
