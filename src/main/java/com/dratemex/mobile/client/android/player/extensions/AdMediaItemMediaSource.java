/*
 * Defers building the media item's playback source until its ad break is settled. On prepare, if
 * the item has an ads delegate and no breaks yet, it asks the delegate for a break and loads the
 * content once the break arrives, or at once when the request throws; otherwise it loads straight
 * away. Loading wraps the item in a MediaItemMediaSource, adds it as a child and registers a
 * MediaItemAdManager as a player listener. Later break updates and offset queries go to that
 * child, and release cancels the delegate and detaches the listener.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.Collections;

public class AdMediaItemMediaSource extends LazyMediaSource {
    private static final String TAG = "AdMediaItemMediaSource";

    private final MediaItem mediaItem;
    private final AdsDelegate adsDelegate;
    private MediaItemMediaSource mediaItemSource;
    private MediaItemAdManager mediaItemAdManager;

    private final MediaSourceProvider provider;
    /**
     * Passed unchanged to each MediaItemMediaSource this source builds.
     */
    private MediaSource.MediaSourceCaller telemetryishListener;

    public AdMediaItemMediaSource(MediaSourceProvider provider,
                                  MediaItem mediaItem,
                                  MediaSource.MediaSourceCaller telemetryishListener, ExoPlayer mainThreadHandler) {
        super(mainThreadHandler, false);
        this.mediaItem = mediaItem;
        this.adsDelegate = mediaItem.getAdsDelegate();
        this.provider = provider;
        this.telemetryishListener = telemetryishListener;
    }

    @Override
    public synchronized void prepareSource(final MediaSourceCaller id, final TransferListener mediaTransferListener) {
        super.prepareSource(id, mediaTransferListener);
        // Request a Break when the media item has none yet
        if (adsDelegate != null && mediaItem.getBreaks().isEmpty()) {
            // If getAdBreak throws, the content loads without an ad break, so prepare still ends
            // with a child source.
            try {
                // These callbacks can arrive after release: processAdBreak checks for that, and
                // updates act only once a child source exists.
                adsDelegate.getAdBreak(mediaItem, new AdBreakResponseListener() {
                    @Override
                    public void onAdBreakAvailable(Break adBreak) {
                        processAdBreak(adBreak);
                    }

                    @Override
                    public void onAdBreakUpdate(Break adBreak) {
                        updateAdBreak(adBreak);
                    }
                });
            } catch (Exception e) {
                // Load content if requesting the ad break failed.
                loadMediaItem();
            }
        } else {
            loadMediaItem();
        }
    }

    private synchronized void processAdBreak(Break adBreak) {
        if (exoPlayer == null) { // source was released before the ad break arrived
            return;
        }

        // A null break still loads the content, just without added breaks, so the item plays
        // either way.
        if (adBreak != null) {
            mediaItem.addBreaks(Collections.singletonList(adBreak));
        }
        loadMediaItem();
    }

    private void updateAdBreak(Break adBreak) {
        try {
            // An update that arrives before loadMediaItem has run is dropped, because there is no
            // child yet to apply it to.
            if (mediaItemSource != null) {
                mediaItemSource.updateAdBreak(adBreak);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException while updating adBreak");
        }
    }

    private void loadMediaItem() {
        // Each call builds a new child; the ad manager is replaced along with it so it always
        // refers to the current child.
        mediaItemSource = new MediaItemMediaSource(provider, mediaItem, telemetryishListener);
        addMediaSource(mediaItemSource);

        // Removing the previous manager first leaves only the latest one registered if
        // loadMediaItem runs more than once.
        removeExistingListener();
        mediaItemAdManager = new MediaItemAdManager(mediaItem, mediaItemSource, exoPlayer);
        exoPlayer.addListener(mediaItemAdManager);
    }

    private void removeExistingListener() {
        if (mediaItemAdManager != null) {
            exoPlayer.removeListener(mediaItemAdManager);
        }
    }

    @Override
    public synchronized void releaseSource(MediaSourceCaller id) {
        // The delegate is asked to cancel its pending request; if a break still arrives,
        // processAdBreak sees the cleared exoPlayer and does nothing.
        if (adsDelegate != null) {
            adsDelegate.cancel();
        }

        if (exoPlayer != null) {
            exoPlayer.removeListener(mediaItemAdManager);
            exoPlayer = null;
        }
        super.releaseSource(id);
    }

    public synchronized void maybeNotifyTimeline() {
        if (mediaItemSource != null) {
            mediaItemSource.maybeNotifyTimeline();
        }
    }

    public long getPeriodStartOffsetUs(int periodIndex) {
        // The field is read once into a local so a concurrent loadMediaItem cannot swap it between
        // the null check and the call; the result is 0 until the content is loaded.
        MediaItemMediaSource mediaItemSource = this.mediaItemSource;
        if (mediaItemSource == null) {
            return 0;
        }
        return mediaItemSource.getPeriodStartOffsetUs(periodIndex);
    }

    /**
     * Gives the offset of one ad within a period, or 0 before the content is loaded.
     */
    public long getAdPeriodOffsetUs(int periodIndex, int adGroupIndex, int adIndex) {
        MediaItemMediaSource mediaItemSource = this.mediaItemSource;
        if (mediaItemSource == null) {
            return 0;
        }
        return mediaItemSource.getPeriodAdStartOffsetUs(periodIndex, adGroupIndex, adIndex);
    }

    public MediaItemMediaSource getMediaItemSource() {
        return mediaItemSource;
    }
}
