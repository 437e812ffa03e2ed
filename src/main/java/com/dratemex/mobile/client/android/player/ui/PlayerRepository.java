/*
 * Keeps VDMSPlayer instances alive across PlayerView attach and detach, keyed by player id, so
 * several views registered under one id share one player. register finds or creates the player,
 * restoring a cached snapshot when one exists, binds it to the newest view and unbinds older views
 * holding it. unregister rebinds the player to the last surviving view or, when none is left,
 * saves its state and posts a delayed release on the main-looper handler. A later register for the
 * same id cancels that pending release through the callbacks map. create and destroy pair each
 * player with an onPlaying listener that pauses the other players unless concurrent playback is
 * allowed.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Manages retaining and releasing player objects.  Will release players after a period of time
 * when the UI is disconnected, store their state in a cache when playback is stopped, and restore
 * upon reconnecting the UI.
 */
public class PlayerRepository {

    /**
     * Gives listener access to modify the VDMSPlayer before the PlayerRepository
     * loads media source into the player.
     *
     * This method will only be called when a new Player is created
     */
    public interface PlayerConfigFactory {
        /**
         * Module that want to modify VDMSPlayer can pass in the factory to update the here
         */
        void onConfigurePlayer(VDMSPlayer player);
    }

    /**
     * Single shared instance, so every PlayerView in the process sees the same players, view
     * stacks and pending releases.
     */
    public static final PlayerRepository INSTANCE = new PlayerRepository();

    /**
     * Set on the first getPlayerStateCache call from whatever context is passed then; contexts
     * passed later are not used.
     */
    private PlayerStateCache playerStateCache;

    /**
     * Bound to the main looper, so delayed release runnables run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One player per id; entries are removed only by a release runnable, and recreatePlayer
     * replaces the value under the old id.
     */
    private final Map<String, VDMSPlayer> playerIdVDMSPlayerMap = new HashMap<>();

    /**
     * Views registered per id in registration order; unregister treats the last surviving entry as
     * the active view.
     */
    private final Map<String, WeakCopyOnWriteList<PlayerView>> playerIdViewStack = new HashMap<>();

    /**
     * A present entry means a release is scheduled for that id; removing it cancels the release
     * even if the runnable is still queued.
     */
    private final Map<String, Runnable> callbacks = new HashMap<>();

    /**
     * Kept per player so destroy can detach the exact listener that create added.
     */
    private final Map<VDMSPlayer, PlaybackEventListener> eventListenerMap = new HashMap<>();

    private boolean isConcurrentVideoPlaybackAllowed = false;

    private static final long DEFAULT_RELEASE_DELAY_MS = 200L;

    /**
     * Read each time unregister posts a release, so changes affect only later unregister calls.
     */
    private long releaseDelayMs = DEFAULT_RELEASE_DELAY_MS;

    private PlayerConfigFactory playerConfigFactory = null;

    private OkHttpClient providedOkHttpClient = null;

    public void register(PlayerView view, String playerId,
                         List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot playerState = null;
        Context context = view.getContext();
        PlayerStateCache stateCache = getPlayerStateCache(context);

        // With no id given, the id stored for this view and media at the end of a previous
        // register is used; it may stay null or empty.
        if (TextUtils.isEmpty(playerId)) {
            String activePlayerId = stateCache.getPlayerId(view, mediaItems);
            playerId = activePlayerId;
        }

        // Cancelling here lets a view that reconnects within the release delay reuse the
        // still-live player instead of a new one.
        if (callbacks.containsKey(playerId)) {
            Runnable runnable = callbacks.remove(playerId);
            handler.removeCallbacks(runnable);
        }

        // Existing player: unbind it from any other view still holding it so only the new view
        // drives it, then push the new view last so unregister sees it as active.
        if (playerId != null && playerIdVDMSPlayerMap.containsKey(playerId)) {
            if (playerIdVDMSPlayerMap.containsKey(playerId)) {
                if (!playerIdViewStack.containsKey(playerId)) {
                    playerIdViewStack.put(playerId, new WeakCopyOnWriteList<>());
                }
                WeakCopyOnWriteList<PlayerView> playerViews = playerIdViewStack.get(playerId);
                VDMSPlayer vdmsPlayer = playerIdVDMSPlayerMap.get(playerId);
                for(PlayerView activeView : playerViews.iteratorStrong()) {
                    if (activeView.getPlayer() == vdmsPlayer) {
                        activeView.bind(null);
                    }
                }
                view.bind(vdmsPlayer);
                playerViews.addStrong(view);
            }
            return;
        }

        // No existing player and no media to create one from, so the view is left unbound.
        if (mediaItems == null) {
            return;
        }

        if (playerId != null) {
            // Snapshot saved by an earlier unregister or release lets the new player resume where
            // the old one stopped.
            playerState = stateCache.get(playerId);
        }

        final VDMSPlayer vdmsPlayer = create(context, mediaItems, playerState);

        // Recording the player's id against this view and media lets a later register with an
        // empty id find it.
        stateCache.storePlayerId(view, mediaItems, vdmsPlayer.getPlayerId());

        if (!playerIdViewStack.containsKey(vdmsPlayer.getPlayerId())) {
            playerIdViewStack.put(vdmsPlayer.getPlayerId(), new WeakCopyOnWriteList<>());
        }

        playerIdVDMSPlayerMap.put(vdmsPlayer.getPlayerId(), vdmsPlayer);
        playerIdViewStack.get(vdmsPlayer.getPlayerId()).addStrong(view);
        view.bind(vdmsPlayer);
    }

    public void unregister(PlayerView view, final String savedPlayerId) {
        WeakCopyOnWriteList<PlayerView> playerViews = playerIdViewStack.get(savedPlayerId);

        if (playerViews == null) {
            view.bind(null);
            return;
        }

        playerViews.removeStrong(view);

        PlayerView activeView = null;

        // Drops views whose activity is destroyed and keeps the last survivor. Example: stack [A,
        // B] with B's activity destroyed leaves [A], and A is rebound below if it holds another
        // player.
        for (PlayerView playerView : playerViews.iteratorStrong()) {
            Activity activity = ActivityUtil.scanForActivity(playerView.getContext());
            if (activity != null && activity.isDestroyed()) {
                playerViews.removeStrong(playerView);
            } else {
                activeView = playerView;
            }
        }

        final VDMSPlayer vdmsPlayer = playerIdVDMSPlayerMap.get(savedPlayerId);

        if (activeView != null) {
            if (activeView.getPlayer() != vdmsPlayer) {
                activeView.bind(vdmsPlayer);
            }
        } else {
            // State is saved at detach time, before the delay, and again when the release actually
            // runs.
            if (vdmsPlayer != null) {
                final VDMSPlayerStateSnapshot playerState = vdmsPlayer.getPlayerState();
                getPlayerStateCache(view.getContext()).save(savedPlayerId, playerState);
            }
            Runnable releaseRunnable = new Runnable() {
                @Override
                public void run() {
                    // The first runnable to run for an id consumes the entry; a cancelled or
                    // superseded run finds none and does nothing.
                    if (callbacks.remove(savedPlayerId) == null) {
                        return;
                    }
                    // Taken out while checking and put back below when live views remain.
                    final WeakCopyOnWriteList<PlayerView> activeViews = playerIdViewStack.remove(savedPlayerId);

                    if (activeViews != null && isEmpty(activeViews)) {
                        final VDMSPlayer activePlayer = playerIdVDMSPlayerMap.remove(savedPlayerId);
                        if (activePlayer != null) {
                            VDMSPlayerStateSnapshot playerState = activePlayer.getPlayerState();
                            getPlayerStateCache(view.getContext()).save(savedPlayerId, playerState);
                            destroy(activePlayer);
                        } else {
                            // No player under this id any more, so its cached state is dropped
                            // too.
                            getPlayerStateCache(view.getContext()).remove(savedPlayerId);
                        }
                    } else {
                        playerIdViewStack.put(savedPlayerId, activeViews);
                    }
                }
            };
            callbacks.put(savedPlayerId, releaseRunnable);
            handler.postDelayed(releaseRunnable, releaseDelayMs);
        }

        // Unbinding last keeps the player attached while its state is read above.
        view.bind(null);
    }

    /**
     * Replaces the view's player with a fresh one restored from the old player's snapshot, stored
     * under the old player's id; does nothing for an unbound view.
     */
    public void recreatePlayer(PlayerView playerView) {
        VDMSPlayer oldPlayer = playerView.getPlayer();
        if (oldPlayer == null) {
            return;
        }

        playerView.bind(null);

        VDMSPlayerStateSnapshot state = oldPlayer.getPlayerState();
        destroy(oldPlayer);

        // Media items come from the snapshot, and a non-null state makes create restore it rather
        // than set a source.
        VDMSPlayer newPlayer = create(playerView.getContext(), state.getMediaItems(), state);
        playerIdVDMSPlayerMap.put(oldPlayer.getPlayerId(), newPlayer);
        playerView.bind(newPlayer);
    }

    /**
     * True when the strong iterator yields no view at all.
     */
    private boolean isEmpty(WeakCopyOnWriteList<PlayerView> activeViews) {
        boolean isEmpty = true;
        for (PlayerView activeView : activeViews.iteratorStrong()) {
            isEmpty = false;
        }
        return isEmpty;
    }

    private VDMSPlayer create(Context context, List<MediaItem> mediaItems, VDMSPlayerStateSnapshot state) {
        final VDMSPlayer vdmsPlayer;
        if (providedOkHttpClient == null) {
            vdmsPlayer = VDMSPlayerFactory.newVDMSPlayer(context.getApplicationContext());
        } else {
            vdmsPlayer = VDMSPlayerFactory.newVDMSPlayer(context.getApplicationContext(), providedOkHttpClient);
        }

        // Hook runs before any state or source is loaded, so configuration applies from the first
        // load.
        if (playerConfigFactory != null) {
            playerConfigFactory.onConfigurePlayer(vdmsPlayer);
        }

        if (!eventListenerMap.containsKey(vdmsPlayer)) {
            PlaybackEventListener listener = new PlaybackEventListener.Base() {
                @Override
                public void onPlaying() {
                    super.onPlaying();
                    // The flag is read when the event fires, so toggling it also affects players
                    // created earlier.
                    if (!isConcurrentVideoPlaybackAllowed) {
                        enforceOnlyPlayerPlaying(vdmsPlayer);
                    }
                }
            };
            eventListenerMap.put(vdmsPlayer, listener);
            vdmsPlayer.addPlaybackEventListener(listener);
        }

        // A snapshot takes precedence; mediaItems are used only for a fresh start.
        if (state != null) {
            vdmsPlayer.restorePlayerState(state);
        } else {
            vdmsPlayer.setSource(mediaItems);
        }

        return vdmsPlayer;
    }

    /**
     * Listener is removed before release so the released player no longer triggers
     * enforceOnlyPlayerPlaying.
     */
    private void destroy(VDMSPlayer vdmsPlayer) {
        if (eventListenerMap.containsKey(vdmsPlayer)) {
            PlaybackEventListener listener = eventListenerMap.remove(vdmsPlayer);
            vdmsPlayer.removePlaybackEventListener(listener);
        }
        vdmsPlayer.release();
    }

    /**
     * Scans only players registered in the map; players held elsewhere are not checked.
     */
    public boolean isAnyoneElsePlaying(VDMSPlayer playerToExclude) {
        for (VDMSPlayer VDMSPlayer : playerIdVDMSPlayerMap.values()) {
            if (VDMSPlayer != playerToExclude) {
                if (VDMSPlayer.getEngineState().inPlayingState()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: A is playing and B starts, so B's onPlaying calls this with B; A is found playing,
     * every player except B is paused, and B is already playing so play is not called.
     */
    public void enforceOnlyPlayerPlaying(VDMSPlayer vdmsPlayerToExclude) {
        if (isAnyoneElsePlaying(vdmsPlayerToExclude)) {
            for (VDMSPlayer vdmsPlayer : playerIdVDMSPlayerMap.values()) {
                if (vdmsPlayer != vdmsPlayerToExclude) {
                    vdmsPlayer.pause();
                }
            }
        }
        if (!vdmsPlayerToExclude.getEngineState().inPlayingState()) {
            vdmsPlayerToExclude.play();
        }
    }

    public void setPlayerConfigFactory(PlayerConfigFactory playerConfigFactory) {
        this.playerConfigFactory = playerConfigFactory;
    }

    public void setAllowConcurrentVideoPlayback(boolean isConcurrentVideoPlaybackAllowed) {
        this.isConcurrentVideoPlaybackAllowed = isConcurrentVideoPlaybackAllowed;
    }

    public boolean isConcurrentVideoPlaybackAllowed() {
        return isConcurrentVideoPlaybackAllowed;
    }

    public void setReleaseDelay(long releaseDelayMs) {
        this.releaseDelayMs = releaseDelayMs;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.providedOkHttpClient = okHttpClient;
    }

    /**
     * Loaded means the cache holds a non-empty player id for this view and media list.
     */
    public boolean hasLoaded(PlayerView playerView, List<MediaItem> mediaItems) {
        String playerId = getPlayerStateCache(playerView.getContext()).getPlayerId(playerView, mediaItems);
        return !TextUtils.isEmpty(playerId);
    }

    public void cache(PlayerView playerView, List<MediaItem> mediaItems, List items) {
        getPlayerStateCache(playerView.getContext()).cache(playerView, mediaItems, items);
    }

    /**
     * Picks the preview item: the snapshot's current item, else the first media item, else null;
     * mediaItems must be non-null when no snapshot is found.
     */
    public void preload(PlayerView playerView, String playerId, List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot snapshot;
        if(!TextUtils.isEmpty(playerId)) {
            snapshot = getPlayerStateCache(playerView.getContext()).get(playerId);
        } else {
            snapshot = getPlayerStateCache(playerView.getContext()).get(playerView, mediaItems);
        }
        MediaItem mediaItem = null;

        if (snapshot != null) {
            mediaItem = snapshot.getCurrentMediaItem();
        } else if (!mediaItems.isEmpty()) {
            mediaItem = mediaItems.get(0);
        }

        playerView.preload(mediaItem);
    }

    /**
     * Lazily fetched once and reused for every later context.
     */
    private PlayerStateCache getPlayerStateCache(Context context) {
        if (playerStateCache == null) {
            playerStateCache = PlayerStateCache.get(context);
        }

        return playerStateCache;
    }

}
