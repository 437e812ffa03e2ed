/*
 * Binds one FrameLayout container to an AutoPlayManager and exposes playback control, alerts and
 * state snapshots for it, fanning player events out to the registered PlayerListener objects.
 * playVideo, restoreState and most playPlaylist calls rebuild the managed presentation from the
 * base InputOptions between unbindSink and bindSink, so the SinkListener moves from the old
 * presentation's main sink to the new one. SinkListener attaches the sink's VDMSPlayer, announces
 * it with onPlayerAttached and hooks a PlaybackEventForwarder, whose item events come back through
 * this class's onItemStarted and onItemEnded. Alerts are overlay views added to the container and
 * removed by AlertRemover, either after their duration or when replaced.
 */
package com.yahoo.android.vemodule.player;

import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.android.vemodule.ListenerRegistry;
import com.yahoo.android.vemodule.models.VEAlert;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.ui.VEAlertOverlay;
import com.yahoo.android.vemodule.utils.VideoStateUtils;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A utility class that supports easy registration of AutoPlayManager
 * for video reels.
 */
public final class AutoPlayHost extends ListenerRegistry<PlayerListener> implements PlayerController, PlayerListener {

    /**
     * Owns the presentation for container; every lookup goes through presentationFor(container) or
     * findInputOptions(container).
     */
    private final AutoPlayManager autoPlayManager;
    final FrameLayout container;
    /**
     * The forwarder gets this host as its listener, so item start and end events reach the
     * registered listeners through onItemStarted and onItemEnded; fatal errors land on
     * PlayerListener's default onFatalError, which this class does not override.
     */
    final PlaybackEventForwarder playbackForwarder = new PlaybackEventForwarder(this);
    /**
     * Kept as one instance so container.removeCallbacks can cancel exactly the pending timed
     * removal.
     */
    private final Runnable alertRemover = new AlertRemover();
    /**
     * The overlay currently shown, or null; it is set by showAlert and cleared only by
     * AlertRemover.
     */
    VEAlertOverlay alertView;
    /**
     * Base options built once; each play or state call copies them with toBuilder and changes only
     * the copy.
     */
    private final InputOptions inputOptions;

    private final SinkListener sinkListener = new SinkListener();

    public AutoPlayHost(
            AutoPlayManager autoPlayManager,
            FrameLayout container,
            InputOptions.Builder inputOptionsBuilder,
            PlayerListener listener) {
        this.autoPlayManager = autoPlayManager;
        this.container = container;
        this.inputOptions = inputOptionsBuilder.build();
        this.addListener(listener);
        // This binds only if the manager already manages container; otherwise getPresentation is
        // null and binding waits for the first play or restore call.
        bindSink();
    }

    @Override
    public void release() {
        // This stops management only; the sink listener stays registered unless disconnectSink
        // runs.
        autoPlayManager.stopManagingPresentation(container);
    }

    @Override
    public void disconnectSink() {
        unbindSink();
    }

    @Override
    public String getCurrentVideoId() {
        // Try to get the current playing video from Autoplay, if it exists.
        VideoController controller = getController();
        // With a controller, the ID comes from the player's live media item, and a null at any
        // level returns null without falling back to the cache.
        if (controller != null){
            VDMSPlayer player = controller.getMediaPlayer();
            if (player != null) {
                MediaItem mediaItem = player.getCurrentMediaItem();
                if (mediaItem != null) {
                    return mediaItem.getMediaItemIdentifier().getId();
                }
            }
        } else {
            // Without a controller, look the video up in the autoplay manager's
            // video state cache.
            InputOptions options = AutoPlayManager.findInputOptions(container);
            // The cache is keyed by the options' unique ID, the same key createState reads.
            if (options != null) {
                YVideoState state = autoPlayManager.getVideoStateCache().get(
                    options.getUniqueId()
                );
                if (state != null) {
                    return state.getVideoInfo().getUuid();
                }
            }
        }
        return null;
    }

    @Override
    public void dismissLocationAlert() {
        if (alertView != null) {
            VEAlert alert = alertView.alert;
            // Alerts of any other action type are left in place.
            if (alert != null && alert.getActionType() == VEAlert.ActionType.REQUEST_LOCATION) {
                dismissAlert();
            }
        }
    }

    @Override
    public void playVideo(String videoId, Map<String, String> adTargeting) {
        InputOptions.Builder inputOptionsBuilder = inputOptions.toBuilder();
        if (autoPlayManager == null || inputOptionsBuilder == null) {
            return;
        }
        // With null targeting the copy keeps whatever segment titles the base options carry.
        if (adTargeting != null) {
            inputOptionsBuilder.videoSegmentTitlesMap(adTargeting);
        }
        InputOptions updatedInputOptions = inputOptionsBuilder.videoUUid(videoId).build();
        // Unbinding before the manager swaps presentations forwards a disconnect, so listeners get
        // onPlayerDetached for the old player before bindSink attaches to the new presentation's
        // sink.
        unbindSink();
        autoPlayManager.startManagingPresentation(
            container,
            updatedInputOptions
        );
        bindSink();
    }

    @Override
    public void playPlaylist(List<? extends VEVideoMetadata> videos) {
        // Create the list of videos to play based on the video list: videos
        List<String> videosIds = new ArrayList<>();
        for (VEVideoMetadata video: videos) {
            videosIds.add(video.uuid);
        }

        InputOptions.Builder inputOptionsBuilder = inputOptions.toBuilder();
        if (autoPlayManager == null ||inputOptionsBuilder == null) {
            return;
        }

        // If one of the video in the playlist is the currently selected one & a player
        // exists, use that.
        String currentVideoId = getCurrentVideoId();
        // This path runs only when the current video is in the new list; a null current ID matches
        // only a video whose uuid is null.
        if (videosIds.contains(currentVideoId)) {
            VideoController controller = getController();
            if (controller != null && controller.getMediaPlayer() != null) {
                List<MediaItem> mediaItemList = new ArrayList<>();
                // One builder is reused, so each item's options keep the earlier settings and
                // replace only uuid and poster.
                for (VEVideoMetadata metaData : videos) {
                    InputOptions options = inputOptionsBuilder
                        .videoUUid(metaData.uuid)
                        .posterUrl(metaData.thumbnailUrl)
                        .build();
                    mediaItemList.add(
                        SapiMediaItemToYVideoAdapterUtil.getMediaItem(options)
                    );
                }
                // Replacing the source keeps the existing player, so there is no sink rebind and
                // onItemSelected is not fired on this path.
                controller.getMediaPlayer().setSource(mediaItemList);
                return;
            }
        }

        // The list must hold at least one video here; the first one is announced as selected and
        // supplies the poster.
        VEVideoMetadata videoMetadata = videos.get(0);
        onItemSelected(videoMetadata.uuid);

        InputOptions updatedInputOptions = inputOptionsBuilder
            .videoUUidList(videosIds)
            .posterUrl(videoMetadata.thumbnailUrl)
            .build();

        unbindSink();

        autoPlayManager.startManagingPresentation(
            container,
            updatedInputOptions
        );

        bindSink();
    }

    /**
     * Shows an alert.
     */
    @Override
    public void showAlert(VEAlert alert) {
        // Alerts need a managed presentation; without one the alert is dropped.
        if (getPresentation() == null) {
            return;
        }
        // Any earlier overlay is removed first, so at most one is in the container.
        dismissAlert();
        alertView = new VEAlertOverlay(container.getContext());
        alertView.showAlert(alert);
        container.addView(alertView);

        // getDuration is read as seconds, so 5 becomes 5000 ms; zero or negative schedules nothing
        // and the alert stays until dismissed or replaced.
        long duration = TimeUnit.SECONDS.toMillis(alert.getDuration());
        if (duration > 0) container.postDelayed(alertRemover, duration);
    }

    /**
     * Dismisses any alert that may still be present.
     */
    private void dismissAlert() {
        // Cancelling before the synchronous run keeps a stale timer from later removing a newer
        // overlay.
        container.removeCallbacks(alertRemover);
        alertRemover.run();
    }

    @Override
    public void skipToNext() {
        VideoController controller = getController();
        if (controller != null && controller.getMediaPlayer() != null) {
            controller.getMediaPlayer().skipNextVideo(0);
        }
    }

    @Override
    public PlayerState createState(VEVideoMetadata currentMetadata) {
        // Without a controller, the state is taken from the video state cache.
        VideoController controller = getController();
        // Null options mean the container is not managed, so no state is produced even if a cache
        // entry exists.
        InputOptions inputOptions = AutoPlayManager.findInputOptions(container);

        if (inputOptions == null) {
            return null;
        }

        YVideoState state;
        // A live controller is captured directly; otherwise the cached state saved for these
        // options is used.
        if (controller != null) {
            state = controller.captureVideoState();
        } else {
            state = autoPlayManager.getVideoStateCache().get(inputOptions.getUniqueId());
        }

        if (state == null) {
            return null;
        }

        // Update the poster URL from the metadata of the captured media item.
        MediaItem currentMediaItem = state.getVideoInfo().getMediaItem();
        // The rebuilt options keep all other settings but take the media item's poster, so a
        // restore shows that item's thumbnail.
        if (currentMediaItem != null && currentMediaItem.getMetaData() != null) {
            inputOptions = inputOptions
                .toBuilder()
                .posterUrl(currentMediaItem.getMetaData().getPosterUrl())
                .build();
        }
        return new PlayerState.AutoPlayState(
            currentMetadata, inputOptions, state
        );
    }

    @Override
    public void restoreState(PlayerState state) {
        if (!(state instanceof PlayerState.AutoPlayState)) {
            return;
        }
        PlayerState.AutoPlayState autoPlayState = (PlayerState.AutoPlayState)state;

        // The cache is filled before management restarts so the manager can resume from the saved
        // state.
        VideoStateUtils.saveVideoState(autoPlayManager, autoPlayState);
        MediaItem mediaItem = autoPlayState.savedState.getVideoInfo().getMediaItem();

        // Only a SapiMediaItem is handed to the manager; any other media item type passes null.
        SapiMediaItem sapiMediaItem = mediaItem instanceof SapiMediaItem ? (SapiMediaItem)mediaItem
                : null;

        unbindSink();
        autoPlayManager.startManagingPresentation(container,
                autoPlayState.inputOptions, sapiMediaItem);
        bindSink();
    }

    private VideoPresentation getPresentation() {
        // Missing manager or container yields null rather than an exception, and every caller
        // treats null as nothing to do.
        return autoPlayManager != null && container != null
                ? autoPlayManager.presentationFor(container)
                : null;
    }

    private VideoController getController() {
        VideoPresentation presentation = getPresentation();
        return presentation == null ? null : presentation.getPlayer();
    }

    // PlayerListener methods, forwarded to all registered listeners
    @Override
    public void onItemEnded(String id) {
        for (PlayerListener listener: listeners) {
            listener.onItemEnded(id);
        }
    }

    @Override
    public void onItemStarted(String id) {
        for (PlayerListener listener: listeners) {
            listener.onItemStarted(id);
        }
    }

    @Override
    public void onItemSelected(String id) {
        for (PlayerListener listener: listeners) {
            listener.onItemSelected(id);
        }
    }

    private void bindSink() {
        VideoPresentation presentation = getPresentation();
        VideoSink sink;
        // The sink is assigned inside the condition; a presentation without a main content sink is
        // skipped.
        if (presentation == null || (sink = presentation.getMainContentSink()) == null) {
            return;
        }
        sink.registerListener(sinkListener);
        // A sink that connected before registration still gets its player attached by replaying
        // onConnected here.
        if (sink.isConnected()) {
            sinkListener.onConnected(sink);
        }
    }

    private void unbindSink() {
        VideoPresentation presentation = getPresentation();
        VideoSink sink;
        if (presentation == null || (sink = presentation.getMainContentSink()) == null) {
            return;
        }
        sink.unregisterListener(sinkListener);
        // Since we unregister the listener, events won't propagate, forward
        // a disconnect event.
        sinkListener.onDisconnected(sink);
    }

    /**
     * A VideoSink.Listener that manages an VDMSPlayer attachment.
     */
    final class SinkListener extends VideoSink.Listener.Base {
        /**
         * The player currently hooked to playbackForwarder, or null when none is attached.
         */
        private VDMSPlayer player;

        SinkListener() {
            super();
        }

        @Override
        public void onConnected(VideoSink sink) {
            super.onConnected(sink);
            attachFromSink(sink);
        }

        @Override
        public void onPlayStateChanged(VideoSink sink, int playState, int previousPlayState) {
            super.onPlayStateChanged(sink, playState, previousPlayState);
            // Play state changes recheck the sink, picking up a player that appears after the
            // connection.
            attachFromSink(sink);
        }

        @Override
        public void onDisconnected(VideoSink sink) {
            super.onDisconnected(sink);
            VDMSPlayer previousPlayer = player;
            if (previousPlayer != null) {
                detachPlayer(previousPlayer);
            }
        }

        private void attachFromSink(VideoSink sink) {
            YVideoToolbox controller = sink.getPresentation().getPlayer();
            if (controller == null) {
                return;
            }
            VDMSPlayer sinkPlayer = controller.getMediaPlayer();
            // Skipping the already attached player avoids duplicate attach events and a second
            // forwarder registration.
            if (sinkPlayer == null || sinkPlayer == player) {
                return;
            }
            attachPlayer(sinkPlayer);
        }

        private void attachPlayer(VDMSPlayer newPlayer) {
            // The previous player is detached first, so listeners see onPlayerDetached before
            // onPlayerAttached.
            VDMSPlayer previousPlayer = player;
            if (previousPlayer != null) {
                detachPlayer(previousPlayer);
            }
            if (newPlayer != null) {
                for (PlayerListener listener: listeners) {
                    listener.onPlayerAttached(newPlayer);
                }
            }
            newPlayer.addPlaybackEventListener(playbackForwarder);
            player = newPlayer;
        }

        private void detachPlayer(VDMSPlayer previousPlayer) {
            for (PlayerListener listener: listeners) {
                listener.onPlayerDetached();
            }
            previousPlayer.removePlaybackEventListener(playbackForwarder);
            player = null;
        }
    }

    final class AlertRemover implements Runnable {
        @Override
        public void run() {
            // The null check makes repeated runs no-ops, which dismissAlert relies on when nothing
            // is shown.
            if (alertView != null) {
                alertView.hideAlert();
                container.removeView(alertView);
                alertView = null;
            }
        }
    }
}
