package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.widget.VolumeChangedReceiver;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Use PlayerView to add playback to your application. You can add PlayerView to your application's
 * layout file as shown in the code sample below.
 *
 *<p>&lt;com.dratemex.mobile.client.android.player.ui.PlayerView
 *android:layout_width="match_parent"
 *android:layout_height="match_parent"/&gt;
 *</p>
 *
 * To implement custom UI controls including subtitle, close-caption, controls.
 * create a view and implement {@link IPlayerControl} and define the view as a child
 * of the PlayerView i.e.
 *
 * <com.dratemex.mobile.client.android.player.ui.PlayerView android:layout_width="match_parent"
 * android:layout_height="match_parent">
 * <ControlUIView android:layout_width="wrap_content"
 *             android:layout_height="wrap_content"
 *             android:layout_gravity="center" />
 * </com.dratemex.mobile.client.android.player.ui.PlayerView>
 *
 * To listen for Player events implement the VDMSPlayerListener or VDMSPlayerListener.Base
 * interface within your own VDMSPlayerListener object. Register your VDMSPlayerListener instance
 * using the VDMSPlayer method addVDMSPlayerListener.
 */
public class PlayerView extends FrameLayout {
    /**
     * Volume monitoring
     */
    class VolumeChangeListenerImpl implements VolumeChangedReceiver.VolumeChangeListener {
        /**
         * Holds the last known STREAM_MUSIC level, so telemetry can report the old and new values.
         * It stays 0 when no AudioManager is available.
         */
        private UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();
        private int streamVolume;

        private VolumeChangeListenerImpl() {
            // Runs from a field initializer, which executes after the FrameLayout constructor, so
            // getContext() is already valid here.
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }

        @Override
        public void onSystemVolumeChanged(int volumeChanged) {
            // Changes made with no bound player are not logged, but they still update the
            // baseline.
            if (player != null) {
                uiTelemetryManager.logVolumeChange(player, streamVolume, volumeChanged);
            }
            streamVolume = volumeChanged;
        }
    }
    private VolumeChangeListenerImpl volumeChangeListener = new VolumeChangeListenerImpl();
    private VolumeChangedReceiver volumeChangedReceiver = new VolumeChangedReceiver(volumeChangeListener);

    /**
     * Listeners added through addPlayerViewEventListener, bound in addition to child controls and
     * rebound on every bind.
     */
    private final List<IPlayerControl> playerListeners = new ArrayList<>();
    /**
     * The one listener this view adds to its player. PlayerViewEventListeners are registered into
     * it, so they follow the player across bind calls.
     */
    private final VDMSPlayerListener.Base vdmsPlayerListener = new VDMSPlayerListener.Base();
    private ViewGroup.OnHierarchyChangeListener proxy;
    private int cachePolicy;
    private VDMSPlayer player;
    private PlayerViewBehavior playerViewBehavior;
    private boolean initializedToMuted;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PlayerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        processAttributes(context, attributeSet);
    }

    public PlayerView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        processAttributes(context, attributeSet);
    }

    private void processAttributes(Context context, AttributeSet attributeSet) {

        // Uses super's setter because the override below only stores a proxy. This internal
        // listener binds controls first, then forwards to the proxy.
        super.setOnHierarchyChangeListener(createHierarchyListener());

        if (getId() == NO_ID) {
            // Android saves view state only for views with an id, so a default id is assigned.
            setId(R.id.vdms_player_view);
        }

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.PlayerView);

        try {
            String behaviorName = a.getString(R.styleable.PlayerView_behavior);

            PlayerViewBehavior behavior = createBehavior(context, attributeSet, behaviorName);

            setPlayerViewBehavior(behavior);

            // Defaults to 0 when the attribute is absent.
            cachePolicy = a.getInt(R.styleable.PlayerView_cachePolicy, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if behavior creation throws.
            a.recycle();
        }

    }

    protected PlayerViewBehavior createBehavior(Context context, AttributeSet attributeSet, String behaviorName) {
        return PlayerViewBehaviorHelper.parseBehavior(context, attributeSet, behaviorName, this);
    }

    /**
     * Set the {@link OnHierarchyChangeListener} callbacks for this PlayerView
     */
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        this.proxy = listener;
    }

    /**
     * Hierarchy listener wrapper
     */
    private OnHierarchyChangeListener createHierarchyListener() {
        // Children added later are bound to the current player, and nested groups get the same
        // listener so deeper descendants are covered. Removed children are unbound and their
        // listener is cleared.
        return new ViewGroup.OnHierarchyChangeListener() {

            @Override
            public void onChildViewAdded(View parent, View child) {
                bindPlayer(child, player, true);
                if (proxy != null) {
                    proxy.onChildViewAdded(parent, child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                bindPlayer(child, null, false);

                if (proxy != null) {
                    proxy.onChildViewRemoved(parent, child);
                }
            }

            // The player argument shadows the field: it is the current player on add and null on
            // remove.
            private void bindPlayer(View child, VDMSPlayer player, boolean attach) {
                if (child instanceof ViewGroup) {
                    ViewGroup childViewGroup = (ViewGroup) child;
                    childViewGroup.setOnHierarchyChangeListener(attach ? createHierarchyListener() : null);
                    attachPlayerToChildren(childViewGroup, player);
                }

                if (child instanceof IPlayerControl) {
                    IPlayerControl control = (IPlayerControl) child;
                    control.bind(player);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listen for VOLUME_CHANGED_ACTION to track system volume changes
        getContext().registerReceiver(volumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION")); // Hard coded
        if (playerViewBehavior != null) {
            playerViewBehavior.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getContext().unregisterReceiver(volumeChangedReceiver);
        if (playerViewBehavior != null) {
            playerViewBehavior.onDetachedFromWindow();
        }
    }

    /**
     * Register for playback of video event callbacks
     */
    public void addPlayerViewEventListener(PlayerViewEventListener listener) {
        addPlayerListener(listener);
        vdmsPlayerListener.registerListener(listener);
    }

    /**
     * Remove VDMSPlayer event callback by unregistering with the PlayerView
     */
    public void removePlayerViewEventListener(PlayerViewEventListener listener) {
        removePlayerListener(listener);
        vdmsPlayerListener.unregisterListener(listener);
    }

    private void addPlayerListener(IPlayerControl playerListener) {
        // Bound immediately so a listener added after bind sees the current player.
        playerListener.bind(player);
        playerListeners.add(playerListener);
    }

    private void removePlayerListener(IPlayerControl playerListener) {
        playerListener.bind(null);
        playerListeners.remove(playerListener);
    }

    /**
     * Bind PlayerView to VDMSPlayer instance.  This will connect UI control, state and events to
     * the player for the purposes of playing and controlling playback.
     *
     * @param player The VDMSPlayer instance to wire the video
     */
    public void bind(VDMSPlayer player) {
       bind(player, null);
    }

    /**
     * The listener is moved off the old player first, so it gets no further events from it. The
     * behavior, child controls and listeners all receive null on unbind. State is restored only
     * after the UI is wired.
     */
    public void bind(VDMSPlayer player, VDMSPlayerStateSnapshot state) {
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(vdmsPlayerListener);
        }

        this.player = player;

        if (player != null) {
            // Reset on every bind from initializedToMuted: 0 when muted, 1 at full level. This
            // overrides any level the player had.
            player.setAudioLevel(initializedToMuted ? 0F : 1F);
        }

        if (playerViewBehavior != null) {
            playerViewBehavior.bind(player);
        }

        attachPlayerToChildren(this, player);

        for (IPlayerControl playerListener : playerListeners) {
            playerListener.bind(player);
        }

        if (player == null) {
            return;
        }

        this.player.addVDMSPlayerListener(vdmsPlayerListener);

        if (state != null) {
            player.restorePlayerState(state);
        }
    }

    /**
     * Recursive. It also installs the hierarchy listener on every nested group, so later additions
     * get bound.
     */
    private void attachPlayerToChildren(ViewGroup viewGroup, VDMSPlayer player) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof IPlayerControl) {
                IPlayerControl playerControl = (IPlayerControl) childView;
                playerControl.bind(player);
            }

            if (childView instanceof ViewGroup) {
                ViewGroup childGroup = (ViewGroup) childView;
                childGroup.setOnHierarchyChangeListener(createHierarchyListener());
                attachPlayerToChildren(childGroup, player);
            }
        }
    }

    public void preload(MediaItem mediaItem) {
        preloadInternal(this, mediaItem);
    }

    /**
     * Depth-first. Only IPreloadPlayerControl descendants receive the item, which may be null.
     */
    private void preloadInternal(ViewGroup viewGroup, MediaItem mediaItem) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof IPreloadPlayerControl) {
                IPreloadPlayerControl playerControl = (IPreloadPlayerControl) childView;
                playerControl.preload(mediaItem);
            }

            if (childView instanceof ViewGroup) {
                preloadInternal((ViewGroup) childView, mediaItem);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        // The keys "SUPER" and "BEHAVIOR_DATA" must match those read in onRestoreInstanceState.
        bundle.putParcelable("SUPER", superState);

        if (playerViewBehavior != null) {
            Parcelable behaviorState = playerViewBehavior.onSaveInstanceState();
            bundle.putParcelable("BEHAVIOR_DATA", behaviorState);
        }

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built by onSaveInstanceState above.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("SUPER");
        super.onRestoreInstanceState(superState);

        if (playerViewBehavior != null) {
            Bundle behaviorState = (Bundle) bundle.getParcelable("BEHAVIOR_DATA");
            playerViewBehavior.onRestoreInstanceState(behaviorState);
        }
    }

    /**
     * Get the VDMSPlayer instance bound to the PlayerView that is
     * handling playback of content. If no source is set, this method returns
     * null
     *
     * @return player that is handling playback of URL content, null is returned
     * if no video is loaded.
     */
    public VDMSPlayer getPlayer() {
        return player;
    }

    /**
     * Set Video URL to be loaded into the player.
     *
     * @param url url that points to video content to be loaded into Player
     */
    public void setUrl(String url) {
        setMediaSource(new DefaultMediaItem(url, "vod"));
    }

    public void setMediaSource(MediaItem mediaSource) {
        List<MediaItem> mediaList = new ArrayList<>();
        mediaList.add(mediaSource);
        setMediaSource(mediaList);
    }

    /**
     * Set media to be loaded into the player.
     *
     * @param mediaSource list of media to be loadded
     */
    public void setMediaSource(List<MediaItem> mediaSource) {
        if (playerViewBehavior != null) {
            // Copied, so later changes to the caller's list do not reach the behavior. Without a
            // behavior, the call is ignored.
            ArrayList<MediaItem> sources = new ArrayList<>(mediaSource);
            playerViewBehavior.setMedia(sources);
        }
    }

    /**
     * Assign a playerId for the PlayerView.  This will be used to restore player
     * state when restoring the player.
     * @param playerId id for the player.
     */
    public void setPlayerId(String playerId) {
        if (playerViewBehavior != null) {
            playerViewBehavior.setPlayerId(playerId);
        }
    }

    /**
     * Returns the playerId for the PlayerView.
     * @return playerId for the PlayerView.  Could return null
     */
    public String getPlayerId() {

        // The live player's id wins; otherwise the id comes from the behavior's saved snapshot, if
        // any.
        if (player!= null) {
            return player.getPlayerId();
        }

        VDMSPlayerStateSnapshot state = getSaveState();
        if (state != null) {
            return state.getId();
        }

        return null;
    }

    public VDMSPlayerStateSnapshot getSaveState() {
        if (playerViewBehavior != null) {
            return playerViewBehavior.getSaveState();
        }

        return null;
    }

    public void restoreSaveState(VDMSPlayerStateSnapshot snapshot) {
        if (playerViewBehavior != null) {
            playerViewBehavior.restoreSaveState(snapshot);
        }
    }

    public void clearMediaSource() {
        if (playerViewBehavior != null) {
            playerViewBehavior.clearMedia();
        }
    }

    public void recreatePlayer() {
        if (playerViewBehavior != null) {
            playerViewBehavior.recreatePlayer();
        }
    }


    public void setPlayerViewBehavior(PlayerViewBehavior playerViewBehavior) {
        // The old behavior is unbound before replacement. The new one is not bound to the current
        // player until the next bind call.
        if (this.playerViewBehavior != null) {
            // release old playbehavior first
            this.playerViewBehavior.bind(null);
        }
        this.playerViewBehavior = playerViewBehavior;
    }

    public PlayerViewBehavior getPlayerViewBehavior() {
        return playerViewBehavior;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public void showControls(boolean indefintely) {
        for (ControlsLayout controlsLayout : WindowUtils.findChildViews(ControlsLayout.class, this)) {
            // Set before showing so the show uses the new indefinite flag.
            controlsLayout.setIndefinite(indefintely);
            controlsLayout.showControls(false);
        }
    }

    public void hideControls() {
        for (ControlsLayout controlsLayout : WindowUtils.findChildViews(ControlsLayout.class, this)) {
            controlsLayout.setIndefinite(false);
            controlsLayout.hideControls(false);
        }
    }

    /**
     * Takes effect on the next bind. The current player's level is not changed.
     */
    public void setInitializeMuted(boolean initializedToMuted) {
        this.initializedToMuted = initializedToMuted;
    }
}
