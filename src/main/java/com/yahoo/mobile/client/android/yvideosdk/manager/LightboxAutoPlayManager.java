package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-play manager of the lightbox list. It starts from the seed presentation (the one the
 * lightbox was opened from), plays the next video of the list when one ends, and hands the
 * current player back to the seed when the lightbox closes.
 */
public class LightboxAutoPlayManager extends InlineAutoPlayManager {

    public interface Callback {
        void onPlayNextVideo(String token);

        boolean hasNextVideo();
    }

    private final VideoPresentation seedPresentation;
    private final boolean popOutEnabled;
    private final boolean castEnabled;
    private final Callback callback;
    private List<SapiMediaItem> continuousPlayVideos = new ArrayList<>();

    public LightboxAutoPlayManager(Context context, VideoPresentation seedPresentation,
                                   boolean popOutEnabled, boolean castEnabled, Callback callback) {
        super(context);
        this.seedPresentation = seedPresentation;
        this.popOutEnabled = popOutEnabled;
        this.castEnabled = castEnabled;
        this.callback = callback;
        if (seedPresentation != null) {
            addCachedPresentation(seedPresentation);
        }
    }

    @Override
    protected boolean isPopOutEnabled() {
        return popOutEnabled;
    }

    @Override
    protected boolean isCastEnabled() {
        return castEnabled;
    }

    /** The videos of the lightbox list, in the order they play one after another. */
    public void setContinuousPlayVideos(List<SapiMediaItem> videos) {
        continuousPlayVideos = videos;
    }

    public List<SapiMediaItem> getContinuousPlayVideos() {
        return continuousPlayVideos;
    }

    /**
     * Makes the seed presentation the one under the given presentation, so that the player the
     * lightbox shows now goes back to the seed when it is popped.
     */
    public void swapSeedPlayer(VideoPresentation presentation) {
        if (seedPresentation == null || presentation == null || presentation == seedPresentation
                || presentation.getPlayer() == null || presentation.getPreviousPresentation() == seedPresentation) {
            return;
        }
        presentation.setPreviousPresentation(seedPresentation);
    }

    /** When a video of the list ends, the list goes on with the next one. */
    @Override
    protected void configurePresentation(final InlineVideoPresentation presentation) {
        super.configurePresentation(presentation);
        if (presentation.getMainSink() == null) {
            return;
        }
        presentation.getMainSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int playState, int previousPlayState) {
                if (playState == VideoSink.PLAY_STATE_POST_PLAY && previousPlayState != playState
                        && callback != null && callback.hasNextVideo()) {
                    SapiMediaItem item = presentation.getCurrentMediaItem();
                    callback.onPlayNextVideo(item != null && item.getMediaItemIdentifier() != null
                            ? item.getMediaItemIdentifier().getId() : null);
                }
            }
        });
    }
}
