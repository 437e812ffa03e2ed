package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;

import java.util.List;

/**
 * Continuous play of one player: keeps its playlist and, when the queue of videos to come runs
 * dry, asks the video API for videos related to the current one and queues them.
 */
public class YVideoContinuousPlayDelegate {

    /** How many related videos one request asks for. */
    static final int RELATED_VIDEOS_COUNT = 10;

    private final MediaItemDelegate mediaItemDelegate;
    private final VideoController videoController;
    private YVideoPlayList videoPlayList = new YVideoPlayList();
    private MediaItemRequest relatedVideosRequest;
    /** Offset of the next related videos request, so each request asks for the following page. */
    private int relatedVideosStart;
    /** Video the offset above belongs to; another base video starts again from the first page. */
    private MediaItem relatedVideosBaseItem;

    public YVideoContinuousPlayDelegate(MediaItemDelegate mediaItemDelegate, List<SapiMediaItem> initialVideoQueue, VideoController videoController) {
        this.mediaItemDelegate = mediaItemDelegate;
        this.videoController = videoController;
        if (initialVideoQueue != null) {
            for (SapiMediaItem mediaItem : initialVideoQueue) {
                videoPlayList.addToRelatedVideosInfoQueue(YVideoInfo.fromMediaItem(mediaItem));
            }
        }
    }

    public YVideoPlayList getVideoPlayList() {
        return videoPlayList;
    }

    public void setPlaylist(YVideoPlayList videoPlayList) {
        if (videoPlayList != null) {
            this.videoPlayList = videoPlayList;
        }
    }

    /** The first current video is the seed the playlist grows from. */
    public void setCurrentVideo(YVideoInfo videoInfo) {
        if (videoPlayList.getSeedVideoInfo() == null) {
            videoPlayList.setSeedVideoInfo(videoInfo);
        }
        videoPlayList.updateCurrentVideo(videoInfo);
    }

    public boolean hasNextVideo() {
        return !videoPlayList.getRelatedVideoQueue().isEmpty();
    }

    public boolean hasEmptyVideoQueue() {
        return videoPlayList.getRelatedVideoQueue().isEmpty();
    }

    /**
     * Asks for related videos of the current (else the seed) video, unless a request is already
     * running, videos are still queued or the provider has no recommendations.
     */
    @SuppressWarnings("unchecked")
    public void requestRelatedVideosIfNeeded() {
        if (relatedVideosRequest != null || !hasEmptyVideoQueue() || mediaItemDelegate == null
                || !mediaItemDelegate.isRecommendationSupported()) {
            return;
        }
        YVideoInfo base = videoPlayList.getCurrentVideo() != null ? videoPlayList.getCurrentVideo() : videoPlayList.getSeedVideoInfo();
        if (base == null || base.getMediaItem() == null) {
            return;
        }
        if (!base.getMediaItem().equals(relatedVideosBaseItem)) {
            relatedVideosBaseItem = base.getMediaItem();
            relatedVideosStart = 0;
        }
        SapiRecommendationsConfig config = SapiRecommendationsConfig.builder().start(relatedVideosStart).count(RELATED_VIDEOS_COUNT).build();
        relatedVideosRequest = mediaItemDelegate.getRecommendedMediaItems(
                videoController == null ? null : videoController.getNetworkInstrumentationListener(),
                base.getMediaItem(), new RelatedVideosListener(), config);
    }

    public void cancelRelatedVideosRequest() {
        if (relatedVideosRequest != null) {
            relatedVideosRequest.cancel();
            relatedVideosRequest = null;
        }
    }

    private class RelatedVideosListener implements MediaItemResponseListener {
        @Override
        public void onMediaItemsAvailable(List mediaItems) {
            relatedVideosRequest = null;
            relatedVideosStart += RELATED_VIDEOS_COUNT;
            for (Object mediaItem : mediaItems) {
                videoPlayList.addToRelatedVideosInfoQueue(YVideoInfo.fromMediaItem((MediaItem) mediaItem));
            }
        }
    }
}
