/*
 * Holds the lightbox's video list: a seed item plus an ordered set of further items without
 * duplicates, and pushes that list to registered callbacks. The constructor picks a source. With a
 * seed and a toolbox, it copies the continuous-play playlist in 'cont-play' mode and waits for
 * seed metadata before fetching recommendations. Otherwise it requests the given UUID list.
 * Network responses fill mMediaItems and call notifyVideos, which stays silent until the seed has
 * a status code. A callback registered late only sees the list at the next notifyVideos call,
 * which the public fetchRelatedVideos makes first. onDestroy cancels pending requests.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayList;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@LightboxActivityScope
public class LightboxModel {

    /**
     * Receives list updates and playback commands; the model fans each call out to every
     * registered callback in registration order.
     */
    public interface Callback {
        void onVideosUpdated(List<SapiMediaItem> videos);

        void onPlayCurrentVideo(String uuid);

        void onPlayNextVideo(String videoId);

        boolean hasNextVideo();
    }

    /**
     * Page size of the recommendation request, which always starts at offset 0.
     */
    private static final int RELATED_VIDEO_REQUEST_COUNT = 20;

    /**
     * Starts as the injected seed and is replaced by the first item of a UUID-list response, or by
     * the media item from loaded seed metadata.
     */
    private SapiMediaItem mSeedMediaItem;
    private String mLightboxVideosMode;
    /**
     * Set from the playlist, delivered once through onPlayCurrentVideo, then cleared by
     * notifyVideos.
     */
    private String mCurrentVideoId;
    private final LightboxVideoFactory lightboxVideoFactory;

    private SapiMediaItemRequest videoFetchRequest;
    /**
     * The LinkedHashSet keeps arrival order and drops items that SapiMediaItem.equals matches to
     * ones already held.
     */
    private final LinkedHashSet<SapiMediaItem> mMediaItems = new LinkedHashSet<>();

    private SapiMediaItemDelegate mSapiMediaItemDelegate;
    private final List<Callback> callbacks = new ArrayList<>();

    /**
     * Only loadExistingPresentation sets this, from the toolbox, so requests on the UUID-list path
     * pass null.
     */
    private VideoAPITelemetryListener<SapiMediaItem> networkInstrumentationListener = null;
    private SapiMediaItemRequest singleVideoRequest;

    public LightboxModel(SapiMediaItem seedMediaItem,
                   YVideoToolbox seedToolbox,
                   LightboxVideoFactory lightboxVideoFactory,
                   String mode,
                   MediaItemDelegate mediaItemDelegate,
                   List<String> videoUUiDList) {
        mSeedMediaItem = seedMediaItem;
        mLightboxVideosMode = mode;
        this.lightboxVideoFactory = lightboxVideoFactory;
        mSapiMediaItemDelegate = (SapiMediaItemDelegate) mediaItemDelegate;

        // A seed that has an identifier, together with a toolbox, takes precedence; the UUID list
        // is used only when either is missing, and with neither nothing is loaded.
        if (seedMediaItem != null && seedMediaItem.getMediaItemIdentifier() != null
                && seedToolbox != null) {
            String uuid = seedMediaItem.getMediaItemIdentifier().getId();
            loadExistingPresentation(uuid, seedToolbox);
        } else if (videoUUiDList != null && !videoUUiDList.isEmpty()) {
            loadVideoList(videoUUiDList);
        }
    }

    private void loadVideoList(List<String> videoUUiDList) {
        // All UUIDs travel in one request identifier; the factory stamps that request with the
        // 'lightbox' experience and location.
        SapiMediaItem seedMedia = lightboxVideoFactory.createLightBoxSapiMediaItemObject(videoUUiDList);
        singleVideoRequest = mSapiMediaItemDelegate.getMediaItem(
                networkInstrumentationListener, seedMedia, new MediaItemResponseListener<SapiMediaItem>() {
                    @Override
                    public void onMediaItemsAvailable(List<SapiMediaItem> mediaItems) {
                        // An empty response leaves the model unchanged and sends no notification.
                        if (mediaItems.isEmpty()) {
                            return;
                        }

                        // Copying lets remove(0) work on a local list. For a response [A, B, C], A
                        // becomes the seed and B and C join the set, so getMediaItems yields [A,
                        // B, C].
                        List<SapiMediaItem> mediaItemList = new ArrayList<>(mediaItems);
                        for (SapiMediaItem mediaItem : mediaItemList) {
                            // Each returned item inherits location, experience and format fields
                            // from the request object.
                            lightboxVideoFactory.updateMediaItemWithRequriedInfo(seedMedia, mediaItem);
                        }

                        mSeedMediaItem = mediaItemList.remove(0);

                        mMediaItems.addAll(mediaItemList);
                        // 'client-provided' shows exactly the requested videos. Other modes go
                        // through fetchRelatedVideos, which only fetches in 'related-videos' mode
                        // with an empty set, so a one-item response there triggers recommendations
                        // and a larger one does not.
                        if (TextUtils.equals(mLightboxVideosMode, "client-provided")) {
                            notifyVideos();
                        } else {
                            fetchRelatedVideos();
                        }
                    }
                });
    }

    /**
     * If the seed has no status code yet, a one-shot load listener waits for metadata. Only a
     * YVideoInfo stored under the seed id in the metadata map replaces the seed and triggers
     * fetchRelatedVideos.
     */
    protected void loadExistingPresentation(String seedVideoId, final YVideoToolbox seedVideoToolbox) {
        if (!TextUtils.isEmpty(mLightboxVideosMode) && "cont-play".equals(mLightboxVideosMode)) {
            extractToolboxRelatedVideos(seedVideoToolbox);
        }
        networkInstrumentationListener = seedVideoToolbox.getNetworkInstrumentationListener();
        // notifyVideos ignores a seed with a null status code, so the list cannot appear until
        // this metadata arrives.
        if (mSeedMediaItem != null && mSeedMediaItem.getStatusCode() == null) {
            seedVideoToolbox.setVideoLoadListener(new YVideoLoadListener() {
                @Override
                public void onLoadStart(String videoId) {
                    // No-op
                }

                @Override
                public void onVideoMetadataAvailable(Map<String, Object> dataMap) {
                    Object obj = dataMap.get(seedVideoId);
                    if (obj instanceof YVideoInfo) {
                        YVideoInfo videoInfo = (YVideoInfo) obj;
                        mSeedMediaItem = (SapiMediaItem) videoInfo.getMediaItem();
                        // Fetch related videos
                        fetchRelatedVideos();
                    }
                    // The listener removes itself after the first metadata event, even when the
                    // seed id is absent, so later loads on the toolbox leave the model alone.
                    seedVideoToolbox.setVideoLoadListener(null);
                }
            });
        }
    }

    /**
     * History is added before the queue, so the set follows playlist order. The current id comes
     * from the playlist and is overridden by the player's current item when one exists.
     */
    private void extractToolboxRelatedVideos(YVideoToolbox toolbox) {
        if (toolbox != null
                && toolbox.getContinuousPlayDelegate() != null
                && toolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {

            YVideoPlayList playList = toolbox.getContinuousPlayDelegate().getVideoPlayList();
            List<YVideoInfo> relatedVideos = new ArrayList<>();
            relatedVideos.addAll(playList.getRelatedVideoHistory());
            relatedVideos.addAll(playList.getRelatedVideoQueue());

            List<SapiMediaItem> mediaItems = new ArrayList<>();
            for (YVideoInfo videoInfo : relatedVideos) {
                mediaItems.add((SapiMediaItem) videoInfo.getMediaItem());
            }

            mMediaItems.addAll(mediaItems);

            mCurrentVideoId = playList.getCurrentVideo().getVideoId();

            VDMSPlayer player = toolbox.getMediaPlayer();
            if (player != null) {
                MediaItem current = player.getCurrentMediaItem();
                if (current != null) {
                    mCurrentVideoId = current.getMediaItemIdentifier().getId();
                }
            }

            notifyVideos();
        }
    }

    /**
     * Notifies first with whatever is held. Then, only in 'related-videos' mode with an empty set
     * and a non-null seed, it asks for up to RELATED_VIDEO_REQUEST_COUNT items built from the
     * seed.
     */
    public void fetchRelatedVideos() {
        notifyVideos();
        if (TextUtils.equals(mLightboxVideosMode, "related-videos")
                && mMediaItems.isEmpty() && mSeedMediaItem != null) {

            // Cancelling keeps an older response from appending its items after a newer request.
            if (videoFetchRequest != null) {
                videoFetchRequest.cancel();
            }

            SapiMediaItem seedMedia = lightboxVideoFactory.createLightBoxRelatedMediaItemRequestObject(mSeedMediaItem);
            videoFetchRequest = mSapiMediaItemDelegate.getRecommendedMediaItems(networkInstrumentationListener,
                    seedMedia, new MediaItemResponseListener<SapiMediaItem>() {
                        @Override
                        public void onMediaItemsAvailable(List<SapiMediaItem> mediaItems) {
                            // Results are stamped from the request object and added, with
                            // duplicates dropped by the set; an empty result sends nothing.
                            if (!mediaItems.isEmpty()) {
                                for (SapiMediaItem mediaItem : mediaItems) {
                                    lightboxVideoFactory.updateMediaItemWithRequriedInfo(seedMedia, mediaItem);
                                    mMediaItems.add(mediaItem);
                                }
                                notifyVideos();
                            }
                        }
                    },
                    SapiRecommendationsConfig.builder().start(0).count(RELATED_VIDEO_REQUEST_COUNT).build());
        }
    }

    /**
     * Puts the seed first unless the set already holds it, in which case the set's order decides
     * where it sits. For seed S, a set [A, S, B] gives [A, S, B] and a set [A, B] gives [S, A, B].
     */
    public List<SapiMediaItem> getMediaItems() {
        List<SapiMediaItem> items = new ArrayList<>();

        if (mMediaItems.contains(mSeedMediaItem)) {
            items.addAll(mMediaItems);
        } else {
            items.add(mSeedMediaItem);
            items.addAll(mMediaItems);
        }

        return items;
    }

    /**
     * There is no duplicate check, so a callback registered twice receives every event twice.
     */
    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Cancels whichever requests were started; registered callbacks are kept.
     */
    public void onDestroy() {
        if (videoFetchRequest != null) {
            videoFetchRequest.cancel();
        }
        if (singleVideoRequest != null) {
            singleVideoRequest.cancel();
        }
    }

    private void notifyVideos() {
        // Held back while there is no seed, or while its status code is null or empty, which
        // covers the metadata wait in loadExistingPresentation.
        if (mSeedMediaItem == null || TextUtils.isEmpty(mSeedMediaItem.getStatusCode())) {
            return;
        }

        final List<SapiMediaItem> videos = getValidMediaItems();
        if (!callbacks.isEmpty()) {
            for (Callback callback : callbacks) {
                callback.onVideosUpdated(videos);
                if (mCurrentVideoId != null) {
                    callback.onPlayCurrentVideo(mCurrentVideoId);
                }
            }
            // Cleared only when at least one callback exists, so a current id set before any
            // registration survives until the next notification.
            mCurrentVideoId = null;
        }
    }

    private List<SapiMediaItem> getValidMediaItems() {
        return getMediaItems();
    }

    /**
     * Forwards the id to every callback in registration order.
     */
    public void playNextVideo(String videoId) {
        for (Callback callback : callbacks) {
            callback.onPlayNextVideo(videoId);
        }
    }

    /**
     * Every callback is asked in turn, but only the last one's answer is returned; with no
     * callbacks the result is false.
     */
    public boolean hasNextVideo() {
        boolean hasNext = false;

        for (Callback callback : callbacks) {
            hasNext = callback.hasNextVideo();
        }

        return hasNext;
    }
}
