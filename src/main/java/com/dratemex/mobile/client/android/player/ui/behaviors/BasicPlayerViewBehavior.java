/*
 * Connects a PlayerView to the shared PlayerRepository and gates auto play through five registered
 * rules: lifecycle, network, visibility, audio and scrub. Media arrives through setMedia, which
 * registers once the view is attached, or through setPlayerId, which reloads from a cached state
 * snapshot. When preloading is allowed and no player id is known, the first media item is resolved
 * first. Its result and the remaining items are cached in the repository before the player is
 * loaded. Loading either registers at once or preloads and waits for the view to settle, and video
 * API telemetry collected meanwhile is buffered until a player is bound.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.R;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;
import com.dratemex.mobile.client.android.player.ui.widget.ViewSettleListener;

import java.util.ArrayList;
import java.util.List;

public class BasicPlayerViewBehavior extends AutoManagedPlayerViewBehavior {

    private final PlayerRepository playerRepository;

    protected final ActivityLifecycleRule activityLifecycleRule;

    protected final NetworkAutoPlayConnectionRule networkAutoPlayConnectionRule;

    protected final ViewVisibilityRule viewVisibilityRule;

    protected final AudioManagingRule audioManagingRule;

    protected final PlayerScrubRule playerScrubRule;

    private final PlayerStateCache playerStateCache;

    /**
     * Id this view is registered under; taken from bind or setPlayerId, restored from saved state,
     * and set to null by clearMedia.
     */
    private String playerId;

    private ArrayList<MediaItem> mediaItems;

    private VideoAPITelemetryListenerImpl videoAPITelemetryListener;

    /**
     * Pending resolution of the first media item; non-null only while the request started in
     * register is outstanding, so unregister and clearMedia can cancel it.
     */
    private MediaItemRequest mediaItemRequest;

    private VDMSPlayer vdmsPlayer;

    /**
     * When false, register skips resolving the first media item and loads the player directly.
     */
    private boolean allowPreload = true;

    /**
     * Milliseconds the view must settle before loadPlayer registers it; zero or less registers
     * immediately.
     */
    private long registerDelay = 100;

    /**
     * Telemetry recorded while media resolves; bind replays it into the player and clearMedia
     * discards it.
     */
    private List<VideoApiEvent> videoApiEvents;

    /**
     * Pending delayed registration; it is destroyed before any new load and on unregister, so a
     * stale callback cannot register old media.
     */
    private ViewSettleListener viewSettleListener;

    public BasicPlayerViewBehavior(@NonNull final PlayerView playerView, @Nullable final AttributeSet attrs) {
        super(playerView, attrs);
        videoApiEvents = new ArrayList<>();

        playerRepository = PlayerRepository.INSTANCE;
        playerScrubRule = new PlayerScrubRule();
        playerStateCache = PlayerStateCache.get(playerView.getContext());

        NetworkAutoPlayConnectionRule.Type autoPlayType;
        // read XML attributes
        TypedArray a = playerView.getContext().obtainStyledAttributes(attrs, R.styleable.PlayerView);

        try {
            // The autoPlay attribute is an ordinal into Type, so values 0 to 2 map in declaration
            // order; a missing attribute gives 0, AUTO_PLAY_NEVER, and 2 gives AUTO_PLAY_ALWAYS.
            autoPlayType = NetworkAutoPlayConnectionRule.Type.values()[a.getInteger(R.styleable.PlayerView_autoPlay, 0)];
        } finally {
            // Recycling in finally returns the TypedArray even when reading the attribute throws.
            a.recycle();
        }

        // All rules share the base class's autoPlayControls, so each can request play or pause on
        // the same player.
        activityLifecycleRule = new ActivityLifecycleRule(autoPlayControls);
        networkAutoPlayConnectionRule = new NetworkAutoPlayConnectionRule(autoPlayControls, autoPlayType);
        viewVisibilityRule = new ViewVisibilityRule(autoPlayControls);
        audioManagingRule = new AudioManagingRule(autoPlayControls, playerView.getContext().getApplicationContext());

        registerRule(activityLifecycleRule);
        registerRule(networkAutoPlayConnectionRule);
        registerRule(viewVisibilityRule);
        registerRule(audioManagingRule);
        registerRule(playerScrubRule);
    }

    public void updateNetworkConnectionRule(final NetworkAutoPlayConnectionRule.Type type) {
        networkAutoPlayConnectionRule.updateRule(type);
    }

    /**
     * Visibility threshold of the {@link PlayerView} at which auto play will be enabled.
     *
     * @param percentVisible visibility threshold.
     */
    public void updateScrollVisibilityRule(final float percentVisible) {
        viewVisibilityRule.updateRule(percentVisible);
    }

    public void setRegisterDelay(final long delayInMS) {
        registerDelay = delayInMS;
    }

    public void setAllowPreload(final boolean allowPreload) {
        this.allowPreload = allowPreload;
    }

    @Override
    public void bind(@Nullable final VDMSPlayer player) {
        // The bound player is kept so onAttachedToWindow skips re-registering and clearMedia can
        // unregister by the player's own id; a null player clears that reference.
        super.bind(player);
        vdmsPlayer = player;

        if (player == null) {
            return;
        }

        logVideoApiEvents(player);
        playerId = player.getPlayerId();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-registers only when media was set but no player is bound, as after a detach that
        // unregistered; unregister first drops any leftover request or settle listener.
        if (vdmsPlayer != null || mediaItems == null) {
            return;
        }

        this.unregister();
        register(playerView, playerId, mediaItems);
    }

    protected void register(@NonNull final PlayerView view, @Nullable final String playerId, @NonNull final ArrayList<MediaItem> mediaItems) {
        // Loads directly when preloading is off, an id already exists, the repository already
        // holds these items for the view, or the list is empty; the empty check also keeps get(0)
        // below from failing.
        if (!allowPreload || !TextUtils.isEmpty(playerId) || playerRepository.hasLoaded(view, mediaItems) || mediaItems.isEmpty()) {
            loadPlayer(view, playerId, mediaItems);

            return;
        }

        final MediaItem initialMediaItem = mediaItems.get(0);
        videoAPITelemetryListener = new VideoAPITelemetryListenerImpl(initialMediaItem);
        // Only the first item is resolved, and the telemetry listener records that call's results
        // into videoApiEvents.
        mediaItemRequest = initialMediaItem.getMediaItemDelegate().getMediaItem(videoAPITelemetryListener, initialMediaItem, new MediaItemResponseListener<MediaItem>() {
            @Override
            public void onMediaItemsAvailable(final List<MediaItem> resolvedMediaItems) {
                // Example: items [A, B, C] where A resolves to [A1, A2] give a cached list [A1,
                // A2, B, C], stored against the original list.
                final List<MediaItem> localizedMediaItems = new ArrayList<>(resolvedMediaItems);
                if (mediaItems.size() > 1) {
                    localizedMediaItems.addAll(mediaItems.subList(1, mediaItems.size()));
                }

                playerRepository.cache(view, mediaItems, localizedMediaItems);

                // Clearing the field before loading marks the request finished, so later cancel
                // calls skip it.
                mediaItemRequest = null;

                loadPlayer(view, playerId, mediaItems);
            }
        });

        // Preloading starts immediately, while the first item is still being resolved.
        playerRepository.preload(view, playerId, mediaItems);
    }

    private void logVideoApiEvents(final VDMSPlayer player) {
        // Events are replayed in arrival order, then the buffer is emptied so none is logged
        // twice.
        for (final VideoApiEvent videoApiEvent : videoApiEvents) {
            player.logEvent(videoApiEvent);
        }

        videoApiEvents.clear();
    }

    private void loadPlayer(final PlayerView view, final String playerId, final ArrayList<MediaItem> mediaItems) {
        // Destroying any earlier settle listener ensures only the latest load can register.
        if (viewSettleListener != null) {
            viewSettleListener.destroy();
            viewSettleListener = null;
        }

        // Example: with the default 100, the player is preloaded now and registered once the view
        // has stayed settled for 100 ms.
        if (registerDelay > 0) {
            // preload now, register once the view has settled
            playerRepository.preload(view, playerId, mediaItems);

            viewSettleListener = new ViewSettleListener(view, registerDelay,
                    new Runnable() {
                        @Override
                        public void run() {
                            playerRepository.register(view, playerId, mediaItems);
                        }
                    });
        } else {
            playerRepository.register(view, playerId, mediaItems);
        }
    }

    protected void unregister() {
        // Releases by the stored playerId, whereas clearMedia prefers the bound player's id.
        playerRepository.unregister(playerView, playerId);

        if (this.mediaItemRequest != null) {
            this.mediaItemRequest.cancel();
            this.mediaItemRequest = null;
        }

        if (viewSettleListener != null) {
            viewSettleListener.destroy();
            viewSettleListener = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregister();
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Only the id and media list are saved; the keys must match those read in
        // onRestoreInstanceState.
        final Bundle bundle = new Bundle();

        bundle.putString("PLAYER_ID", playerId);
        bundle.putParcelableArrayList("MEDIA_ITEMS", mediaItems);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        final Bundle bundle = (Bundle) state;

        playerId = bundle.getString("PLAYER_ID", null);
        final ArrayList<MediaItem> mediaItems = bundle.getParcelableArrayList("MEDIA_ITEMS");

        if (mediaItems != null) {
            // Restored media goes through the view's setMediaSource instead of assigning the field
            // directly.
            playerView.setMediaSource(mediaItems);
        }
    }

    @Override
    public void setMedia(@NonNull final ArrayList<MediaItem> mediaItems) {
        // Releasing the old registration first keeps it from outliving its media; while detached
        // the list is only stored, and onAttachedToWindow registers it later.
        clearMedia();

        this.mediaItems = mediaItems;

        if (!ViewCompat.isAttachedToWindow(playerView)) {
            return;
        }

        register(playerView, playerId, mediaItems);
    }

    @Override
    public void setPlayerId(@NonNull final String playerId) {
        clearMedia();

        final VDMSPlayerStateSnapshot snapshot = playerStateCache.get(playerId);
        // Reloads only when a snapshot is cached for the id; otherwise the behavior stays cleared
        // with no id and no media, and the preload path in register is bypassed either way.
        if (snapshot != null) {
            this.playerId = playerId;
            this.mediaItems = new ArrayList<>(snapshot.getMediaItems());
            loadPlayer(playerView, playerId, mediaItems);
        }
    }

    @Override
    public void clearMedia() {
        if (mediaItemRequest != null) {
            mediaItemRequest.cancel();
            mediaItemRequest = null;
        }

        if (viewSettleListener != null) {
            viewSettleListener.destroy();
            viewSettleListener = null;
        }

        // Uses the bound player's id when there is one, falling back to the stored playerId.
        playerRepository.unregister(playerView, vdmsPlayer == null ? playerId : vdmsPlayer.getPlayerId());

        playerId = null;
        mediaItems = null;

        videoApiEvents.clear();
    }

    @Override
    public void recreatePlayer() {
        playerRepository.recreatePlayer(playerView);
    }

    @Override
    public VDMSPlayerStateSnapshot getSaveState() {
        // Prefers the live player's state, then a cached snapshot for the id, and returns null
        // when neither exists.
        if (vdmsPlayer != null) {
            return vdmsPlayer.getPlayerState();
        } else if (!TextUtils.isEmpty(playerId)) {
            return playerStateCache.get(playerId);
        }

        return null;
    }

    @Override
    public void restoreSaveState(@NonNull final VDMSPlayerStateSnapshot state) {
        // The snapshot must be cached first because setPlayerId looks it up in the cache to
        // reload.
        playerStateCache.save(state.getId(), state);
        setPlayerId(state.getId());
    }

    /**
     * Turns video API callbacks into VideoApiEvent objects in the outer buffer; each event is
     * built from the item given at construction, not the callback's own mediaItem argument.
     */
    class VideoAPITelemetryListenerImpl implements VideoAPITelemetryListener {

        private final MediaItem mediaItem;

        public VideoAPITelemetryListenerImpl(final MediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String uri, long latency, int statusCode, @Nullable String mediaId, @Nullable String rawString) {
            if (this.mediaItem == null) {
                return;
            }

            final VideoApiEvent videoApiEvent = new VideoApiEvent(this.mediaItem);
            videoApiEvent.setNetworkLatency(latency);
            videoApiEvent.setRequestUrl(uri);
            videoApiEvent.setStatusCode(statusCode);
            videoApiEvent.setResponseLength(mediaId);
            videoApiEvent.setRawString(rawString);

            videoApiEvents.add(videoApiEvent);
        }

        @SuppressWarnings("NullableProblems")
        @Override
        public void onVideoApiError(MediaItem mediaItem, String errorCode, @Nullable String errorDetails) {
            // Errors are recorded as flagged events in the same buffer as successful calls.
            if (this.mediaItem == null) {
                return;
            }

            final VideoApiEvent videoApiEvent = new VideoApiEvent(this.mediaItem);
            videoApiEvent.setErrorCode(errorCode);
            videoApiEvent.setError(true);
            videoApiEvent.setErrorDetails(errorDetails);

            videoApiEvents.add(videoApiEvent);
        }
    }
}
