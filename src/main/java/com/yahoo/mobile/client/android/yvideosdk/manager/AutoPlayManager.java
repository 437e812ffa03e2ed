package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.ChildContentListenerView;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.MetaDataResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.util.DebugOverlayShowHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

/**
 * Manager class to manage videos that automatically play when they're on-screen.
 *
 * Keypoints:
 * - To use this class, simply call {@link #startManagingPresentation(FrameLayout, InputOptions)}
 *   on a FrameLayout. Note that you will likely call this multiple times on the same instance of
 *   FrameLayout, since this is typically done in a RecyclerView.ViewHolder.
 * - AutoPlayManager efficiently determines which video should come in focus.
 * - AutoPlayManager listens for display changes and network changes automatically.
 *   This may lead to video presentations resuming or pausing.
 *
 * @param <PresentationType> Derivative of {@link VideoPresentation}
 */
public abstract class AutoPlayManager<PresentationType extends VideoPresentation> {
    private static final String TAG = AutoPlayManager.class.getSimpleName();

    /**
     * Auto play only on unmetered connections.
     * Use {@link #setAutoplayNetworkPreference(int)} to specify.
     */
    public static final int AUTOPLAY_WIFI_ONLY = 1;

    /**
     * Always autoplay.
     * Use {@link #setAutoplayNetworkPreference(int)} to specify.
     */
    public static final int AUTOPLAY_ALWAYS = 2;

    /**
     * Do not autoplay ever.
     * Use {@link #setAutoplayNetworkPreference(int)} to specify.
     */
    public static final int AUTOPLAY_NEVER = 0;
    /**
     * Each dimension must be strictly more than this fraction visible before a presentation may
     * play.
     */
    private static final float MIN_PERCENTAGE_VISIBLE = 0.7f;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {AUTOPLAY_ALWAYS, AUTOPLAY_WIFI_ONLY, AUTOPLAY_NEVER}, flag = false)
    public @interface AutoPlayPreference {}

    @Inject
    FeatureManager featureManager;
    @Inject
    AutoPlayManagerRegistry autoPlayManagerRegistry;

    @Inject
    MediaItemDelegate mSapiMediaItemDelegate;

    @Inject
    DisplayManager mDisplayManager;
    @Inject
    AccessibilityManager accessibilityManager;
    @Inject
    ConnectivityManager mConnectivityManager;
    @Inject
    SapiService mSapiService;

    private final Context mContext;
    protected final PopOutManager popOutManager;
    protected final CastPopoutManager mCastPopoutManager;
    private ConnectivityAndAudioMonitor mConnectivityAndAudioMonitor;
    public final YVideoStateCache mStateCache;
    protected boolean mStateCacheIsOwned;
    private DisplayMonitor displayMonitor;
    private NetworkInfo mCurrentNetworkInfo;
    private boolean mIsActive = false;
    private boolean mVisible = false;
    private boolean isMirroring = false;
    private boolean mAutoplayEnabled = true;
    /**
     * The default is AUTOPLAY_NEVER, so nothing autoplays until a network preference is set, even
     * though mAutoplayEnabled starts true.
     */
    private int mAutoplayNetworkPreference = AUTOPLAY_NEVER;
    private boolean overrideAccessibility;

    private boolean mCallbackIsPosted = false;
    private Choreographer.FrameCallback mUpdateCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The flag is cleared before the update runs, so a call to presentationsAreDirty made
            // during doUpdatePresentations posts a new callback for the next frame instead of
            // being dropped.
            mCallbackIsPosted = false;
            doUpdatePresentations();
        }
    };
    private OrientationEventListener orientationEventListener;

    private View mContainer;

    private Map<String, Object> mInstrumentationExtras = null;
    private Map<String, Object> mParentInstrumentationExtras = null;

    private final WeakCopyOnWriteList<PresentationType> mPresentations = new WeakCopyOnWriteList<>();
    /**
     * Cached presentations are held only weakly and may vanish between frames.
     */
    private final WeakCopyOnWriteList<VideoPresentation> mCachedPresentations = new WeakCopyOnWriteList<>();
    /**
     * This Rect is reused for every visibility check, so the check must stay on the thread that
     * runs the frame callback.
     */
    private final Rect visibilityRect = new Rect();
    /**
     * The scratch list is reused across frames to avoid an allocation per pass. It is cleared at
     * the start of each pass.
     */
    private final ArrayList<VideoPresentation> tmpPresoList = new ArrayList<>();

    protected AutoPlayManager(Context context, YVideoStateCache stateCache, PopOutManager popOutManager, CastPopoutManager castPopoutManager) {
        mContext = context;
        this.popOutManager = popOutManager;
        this.mCastPopoutManager = castPopoutManager;
        mConnectivityAndAudioMonitor = new ConnectivityAndAudioMonitor();
        if (stateCache == null) {
            mStateCacheIsOwned = true;
            mStateCache = new YVideoStateCache();
        }
        else {
            mStateCache = stateCache;
        }

        // Injection must run before the registry call below, because autoPlayManagerRegistry and
        // every other @Inject field is null until then. The double cast only adapts the generic
        // type to what the component accepts.
        getVideoSdkInstance().component().injectInAutoPlayManager((AutoPlayManager<VideoPresentation>) (AutoPlayManager) this);
        autoPlayManagerRegistry.register(this);

        displayMonitor = new DisplayMonitor();

        orientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int i) {
                // An orientation change flags the debug overlay to reappear when the next view
                // attaches.
                DebugOverlayShowHelper.setShowOnlyForOrientationChange(true);
            }
        };
    }

    public AutoPlayManager(Context context) {
        this(context, null);
    }

    public AutoPlayManager(Context context, YVideoStateCache stateCache) {
        this(context, stateCache, YVideoSdk.getInstance().getPopOutManager(), YVideoSdk.getInstance().getCastPopoutManager());
    }

    /**
     * @return True if the manager is currently active according to lifecycle (started).
     */
    public boolean isActive() {
        return mIsActive;
    }


    public Context getContext() {
        return mContext;
    }

    /**
     * Forces a re-evaluation of all presenting videos. Depending on screen geometry, this may cause videos to
     * start or stop playing.
     */
    public void updatePresentations() {
        presentationsAreDirty();
    }

    /**
     * Notifies the Autoplay manager that screen geometry has changed and that we should
     * update the video playback scenario at some point soon.
     */
    protected void presentationsAreDirty() {
        // Guard against too-many-callbacks-per-frame
        if (mCallbackIsPosted) {
            return;
        }
        // Any number of dirty notifications within one frame collapse into a single
        // doUpdatePresentations call.
        mCallbackIsPosted = true;

        getChoreographer().postFrameCallback(mUpdateCallback);
    }

    protected Choreographer getChoreographer() {
        return Choreographer.getInstance();
    }

    private void clearState(YVideoToolbox player) {
        mStateCache.clearState(player);
    }

    /** Saves the state if it has changed. */
    public void saveState(YVideoToolbox player) {
        mStateCache.cacheVideoState(player);
    }

    private void restoreState(YVideoToolbox player) {
        YVideoState state = mStateCache.getState(player);
        if (state != null) {
            player.applySavedState(state, true, false);
        }
    }

    public YVideoStateCache getVideoStateCache() {
        return mStateCache;
    }

    /**
     *
     * @deprecated Use {@link YVideoStateCache#get(String)} instead.
     */
    @Deprecated
    public YVideoState getStateFor(String videoId) {
        // A null or empty id returns null without touching the cache.
        return !TextUtils.isEmpty(videoId) ? mStateCache.get(videoId) : null;
    }

    public void setState(YVideoState yVideoState) {
        mStateCache.setState(yVideoState);
    }

    public void updateVideoMuteState(String videoId, boolean isMuted) {
        if (!TextUtils.isEmpty(videoId)) {
            YVideoState yVideoState = mStateCache.get(videoId);
            if (yVideoState != null) {
                yVideoState.setContentMute(isMuted);
            }
        }
    }

    public void restartVideo(String videoId) {
        if (!TextUtils.isEmpty(videoId)) {
            YVideoState yVideoState = mStateCache.get(videoId);
            if (yVideoState != null) {
                yVideoState.setContentPlayPosition(0);
            }
        }
    }

    public void updateVideoPlayState(String videoId, boolean isPlaying) {
        if (!TextUtils.isEmpty(videoId)) {
            YVideoState yVideoState = mStateCache.get(videoId);
            if (yVideoState != null) {
                yVideoState.setContentPlaying(isPlaying);
            }
        }
    }

    public @Nullable Map<String, Object> gatherInstrumentationParameters() {
        // Own parameters are applied after the parent ones, so they win on equal keys. For
        // example, parent {a=1, b=2} and own {b=3} give {a=1, b=3}. The TreeMap returns keys in
        // sorted order.
        if (mInstrumentationExtras == null && mParentInstrumentationExtras == null)
            return null;

        Map<String, Object> params = new TreeMap<>();
        if (mParentInstrumentationExtras != null) {
            params.putAll(mParentInstrumentationExtras);
        }
        if (mInstrumentationExtras != null) {
            params.putAll(mInstrumentationExtras);
        }

        return params;
    }

    /**
     * Sets the instrumentation parameters for all videos owned by this manager.
     */
    public void setInstrumentationParameters(Map<String, Object> instrumentationExtras) {
        mInstrumentationExtras = instrumentationExtras;
    }

    public void setParentInstrumentationParameters(Map<String, Object> instrumentationExtras) {
        mParentInstrumentationExtras = instrumentationExtras;
    }

    /**
     * Adds an instrumentation parameter for all videos owned by this manager.
     * A null value removes the parameter.
     */
    public void addInstrumentationParameter(String key, String value) {
        // The map is created only when a non-null value is added. Removing a key before any map
        // exists does nothing.
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<>();
        }

        if (mInstrumentationExtras != null) {
            if (value != null)
                mInstrumentationExtras.put(key, value);
            else
                mInstrumentationExtras.remove(key);
        }
    }

    public boolean isAutoplayActive() {
        // Autoplay is off while touch exploration is enabled, unless
        // setOverrideAccessibility(true) was called.
        return isAutoplayActiveNetworkEnabled() && !isAccessibilityEnabled();
    }

    private boolean isAutoplayActiveNetworkEnabled() {
        return mAutoplayEnabled && isAutoplayActiveWhenEnabled();
    }

    private boolean isAccessibilityEnabled() {
        return !overrideAccessibility && accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * @return True if the current network configuration is desired for autoplay.
     */
    public boolean isAutoplayActiveWhenEnabled() {
        // When not monitoring, mCurrentNetworkInfo is null and the network is queried directly.
        final NetworkInfo info = mCurrentNetworkInfo == null ? mConnectivityManager.getActiveNetworkInfo() : mCurrentNetworkInfo;
        final boolean available = info != null && info.isConnected();
        switch (mAutoplayNetworkPreference)
        {
            case AutoPlayManager.AUTOPLAY_ALWAYS:
                return available;
            case AutoPlayManager.AUTOPLAY_NEVER:
                return false;
            case AutoPlayManager.AUTOPLAY_WIFI_ONLY:
                // Wi-Fi alone is not enough. A metered Wi-Fi network, such as a hotspot, also
                // blocks autoplay.
                final boolean unmetered = info != null && info.getType() == ConnectivityManager.TYPE_WIFI && !mConnectivityManager.isActiveNetworkMetered();
                return available && unmetered;
        }
        // Any value outside the three preferences disables autoplay.
        return false;
    }

    public boolean hasConnectivity() {
        // This is always false while the manager is paused, since stopMonitoring clears the
        // network snapshot.
        return mCurrentNetworkInfo != null && mCurrentNetworkInfo.isConnected();
    }

    private void startMonitoring() {
        // The network is read before the receiver is registered, so the monitor has a current
        // value even before the first broadcast arrives.
        mCurrentNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        // Get notification of network status.
        getContext().registerReceiver(mConnectivityAndAudioMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same receiver is registered for two filters. The single unregisterReceiver in
        // stopMonitoring removes both registrations.
        getContext().registerReceiver(mConnectivityAndAudioMonitor, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        mDisplayManager.registerDisplayListener(displayMonitor, null);
    }

    private void stopMonitoring() {
        // The snapshot is dropped so that a stale network is not used while paused.
        mCurrentNetworkInfo = null;
        getContext().unregisterReceiver(mConnectivityAndAudioMonitor);
        mDisplayManager.unregisterDisplayListener(displayMonitor);
    }

    /**
     * Meant to be called from your 'onPause' handler.
     */
    public void onPause() {
        Log.d(TAG, "onPause");

        if (mIsActive) {
            mIsActive = false;

            stopMonitoring();

            for (PresentationType presentation : mPresentations.iteratorStrong()) {
                final YVideoToolbox player = presentation.getPlayer();
                // State is saved only for a player that is playing or paused and not
                // mid-transition. An idle or transitioning player keeps its earlier saved state.
                final boolean shouldSave = player != null && presentation.isPresenting() && !presentation.isTransitioning() && (player.isPlaying() || player.isPaused());
                // The presentation is marked inactive before its state is saved.
                presentation.setIsActive(false);
                if (shouldSave) {
                    saveState(player);
                }
            }

            if (orientationEventListener != null) {
                orientationEventListener.disable();
            }
        }
    }

    /**
     * Meant to be called from your 'onResume' handler.
     */
    public void onResume() {
        Log.d(TAG, "onResume");

        if (!mIsActive) {
            mIsActive = true;
            for (PresentationType presentation : mPresentations.iteratorStrong()) {
                if (presentation.isPresenting()) {
                    final YVideoToolbox player = presentation.getPlayer();
                    // A player that is already playing is not restored, so its current position is
                    // not rewound to the cached one.
                    if (!player.isPlaying()) {
                        restoreState(player);
                    }
                    updatePresentationActiveState(presentation, true);
                }
            }
            // mIsActive is already true, so the posted update will not bail out as inactive.
            presentationsAreDirty();
            startMonitoring();

            if (orientationEventListener != null) {
                orientationEventListener.enable();
            }
        }
    }

    /**
     * Explicit lifecycle handling of things does not appear to be necessary here
     * since videos are only created/destroyed when they're about to come on screen.
     *
     * However, it can still be nice to clean things up forcibly.
     */
    public void onDestroy()
    {
        for (PresentationType presentation : mPresentations.iteratorStrong()) {
            disposePresentation(presentation);
        }

        mPresentations.clear();
        mCachedPresentations.clear();

        // Only a cache created by this manager is evicted. A cache passed into the constructor may
        // be shared and is left intact.
        if (mStateCacheIsOwned)
        {
            mStateCache.evictAll();
        }

        autoPlayManagerRegistry.unregister(this);
    }

    public View getContainer() {
        return mContainer;
    }

    public void setContainer(View container) {
        Log.d(TAG, "setContainer, view=" + container);
        mContainer = container;
    }

    /**
     * Enable or disable autoplay functionality. The default is 'true'.
     */
    public boolean isAutoplayEnabled() {
        return mAutoplayEnabled;
    }

    public void setAutoplayEnabled(boolean autoplayEnabled) {
        mAutoplayEnabled = autoplayEnabled;
        presentationsAreDirty();
    }

    public @AutoPlayPreference int getAutoplayNetworkPreference() {
        return mAutoplayNetworkPreference;
    }

    public void setAutoplayNetworkPreference(@AutoPlayPreference int autoplayNetworkPreference) {
        mAutoplayNetworkPreference = autoplayNetworkPreference;
        presentationsAreDirty();
    }

    /**
     * Overrides accessibility setting. Use with great caution.
     */
    public void setOverrideAccessibility(boolean overrideAccessibility)
    {
        this.overrideAccessibility = overrideAccessibility;
    }

    /**
     * Creates a view suitable for fitting video playback inside.
     *
     * You may override this to insert a layer to place overlay controls.
     *
     * @param container Video container.
     * @return New video container view.
     */
    protected FrameLayout createAsVideoPresentationOnly(final FrameLayout container) {
        final FrameLayout newContainer = new ChildContentListenerView(container.getContext());
        final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        newContainer.setLayoutParams(layoutParams);
        return newContainer;
    }

    @Deprecated
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(final FrameLayout container) {
        final AspectRatioFrameLayout newContainer = new AspectRatioFrameLayout(container.getContext());
        newContainer.setAspectRatio(16f/9f);
        final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        newContainer.setLayoutParams(layoutParams);

        return newContainer;
    }

    /**
     * Takes a view and makes it into a VideoPresentation.
     * You should override {@link #createPresentation} to build your own presentation.
     */
    protected PresentationType setupContainer(final FrameLayout container) {
        // The options tag must already be set on the container. startManagingPresentation sets it
        // before calling here.
        Pair<InputOptions, SapiMediaItem> pair = (Pair<InputOptions, SapiMediaItem>)
                container.getTag(R.id.autoplay_manager_options_tag_key);
        final InputOptions inputOptions = pair.first;
        final FrameLayout videoLocationContainer;
        // A measured scale type of 0 selects the 16:9 wrap-content layout. Any other value fills
        // the container.
        if (inputOptions.getMeasuredVideoScaleType() == 0) {
            videoLocationContainer = createBackwardsCompatibleVideoPresentationOnly(container);
        } else {
            videoLocationContainer = createAsVideoPresentationOnly(container);
        }

        VideoPresentation presentation = presentationFor(container);

        if (presentation == null) {
            presentation = createPresentation(videoLocationContainer, inputOptions.getExperienceName());
            configurePresentation((PresentationType) presentation);
            container.setTag(R.id.autoplay_manager_container_tag_key, presentation);
            final VideoPresentation finalPresentation = presentation;
            presentation.addPresentationListener(new PresentationListener.Base() {
                @Override
                public void onPoppedTo(VideoPresentation former, VideoPresentation next) {
                    final YVideoToolbox player = former.getPlayer();
                    if (player != null) {
                        // The state that diverged here is now saved in this state map.
                        clearState(player);

                        // If autoplay conditions are in effect, we can bail out here.
                        // When this video gets scrolled away, the scroll listener will
                        // pause it for us.
                        if (isAutoplayActiveNetworkEnabled() && (former != finalPresentation || shouldPresentationPlay((PresentationType) finalPresentation))) {
                            return;
                        }

                        // The player is paused and its state saved when it plays, is about to
                        // play, or belongs to an inactive presentation. The state stays cached for
                        // the next bind.
                        if (player.isPlaying() || player.getWillPlayWhenReady() || !finalPresentation.isActive()) {
                            // If so, pause and disable player here so that we can perform the necessary GUI cleanup.
                            player.pause();
                            saveState(player);
                        }
                    }
                }
            });

            final VideoSink.Listener.Base sinkListener = new VideoSink.Listener.Base() {
                @Override
                public void onWillLoseSurface(VideoSink videoSink, PlaybackSurface who) {
                    Log.d(TAG, "onWillLoseSurface");
                    final PresentationType presentation = presentationFor(container);
                    if (presentation != null) {
                        final YVideoToolbox player = presentation.getPlayer();
                        final boolean shouldSave = player != null && presentation.isPresenting() && (player.isPlaying() || player.isPaused());
                        if (shouldSave) {
                            saveState(player);
                        }
                    }
                }
            };

            presentation.getMainContentSink().registerListener(sinkListener);
            // The listener is also registered on the attached sink, if there is one, so losing
            // either surface saves the state.
            VideoSink contentSink = presentation.getMainContentSink().getAttachedSink(2);
            if (contentSink != null) {
                contentSink.registerListener(sinkListener);
            }

            // The presentation stays strongly held until disposePresentation removes it.
            mPresentations.addStrong((PresentationType) presentation);
        }

        // This listener is added on every setupContainer call. Each call attaches it to that
        // call's newly created inner layout.
        videoLocationContainer.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        Log.d(TAG, "onViewAttachedToWindow");
                        Pair<InputOptions, SapiMediaItem> pair = (Pair<InputOptions, SapiMediaItem>)
                                container.getTag(R.id.autoplay_manager_options_tag_key);
                        final InputOptions options = pair.first;
                        final SapiMediaItem mediaItem = pair.second;
                        final PresentationType presentation = presentationFor(container);
                        if (presentation != null && options != null) {
                            String videoId = options.getUniqueId();
                            YVideoState yVideoState = getStateFor(videoId);

                            // With a playlist in the cached state, its current video id replaces
                            // the options id. That way the popout and cast checks below match the
                            // video actually showing, not the first one.
                            if (yVideoState != null && yVideoState.getVideoPlayList() != null && yVideoState.getVideoPlayList().getCurrentVideo() != null) {
                                videoId = yVideoState.getVideoPlayList().getCurrentVideo().getVideoId();
                            }

                            if (videoId != null && videoId.equals(popOutManager.getPopOutVideoId()))
                                popOutManager.setPopoutPreviousPresentation(presentation);

                            if (videoId != null && videoId.equals(mCastPopoutManager.getPopOutVideoId()))
                                mCastPopoutManager.setPopoutPreviousPresentation(presentation);

                            YVideoToolbox player = presentation.getPlayer();

                            VideoPresentation cachedPresentation = findCachedPresentationFor(options);
                            // A player that is still presenting in a cached presentation for the
                            // same video is moved here, and playback carries over. Otherwise a
                            // fresh player is created.
                            if (player == null && cachedPresentation != null && cachedPresentation.isPresenting()) {
                                player = cachedPresentation.getPlayer();
                                presentation.push(player);
                            } else if (player == null) {
                                player = createPlayer();
                            }

                            bindPlayer(player, presentation, options, mediaItem);

                            updatePresentationActiveState(presentation, isActive());
                            if (presentation.isDebugOverlayInitialized()
                                    && mVisible && DebugOverlayShowHelper.isShowOnlyForOrientationChange()) {
                                presentation.showDebugOverlay();
                                DebugOverlayShowHelper.setShowOnlyForOrientationChange(false);
                            }
                            presentationsAreDirty();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        Log.d(TAG, "onViewDetachedFromWindow");
                        final PresentationType presentation = presentationFor(container);

                        // Video presentation was popped out; release it from this container
                        // and let it keep playing elsewhere.
                        if (popOutManager.previousPopoutPresentationIs(presentation)) {
                            presentation.pop();
                            presentation.present(null);
                            return;
                        }

                        if (mCastPopoutManager.previousPopoutPresentationIs(presentation)) {
                            presentation.pop();
                            presentation.present(null);
                            return;
                        }

                        if (presentation == null || presentation.getPlayer() == null) {
                            return;
                        }

                        // mVisible remembers whether the debug overlay was showing when the view
                        // detached. The attach handler uses it to show the overlay again.
                        if (presentation.isDebugOverlayInitialized() && presentation.isDebugOverlayVisible()) {
                            presentation.hideDebugOverlay();
                            mVisible = true;
                        } else {
                            mVisible = false;
                        }

                        disposePlayer(presentation);
                    }
                });

        // If an override returns the container itself, it is not added to itself.
        if (container != videoLocationContainer) {
            container.addView(videoLocationContainer);
        }

        return (PresentationType) presentation;
    }

    public @Nullable PresentationType presentationFor(FrameLayout container) {
        PresentationType presentation = null;
        Object v = container.getTag(R.id.autoplay_manager_container_tag_key);
        // A missing tag, or a tag of another type, yields null.
        if (v instanceof  VideoPresentation) {
            presentation = (PresentationType) v;
        }

        return presentation;
    }

    protected void addCachedPresentation(VideoPresentation presentation) {
        mCachedPresentations.add(new WeakReference<>(presentation));
    }

    private VideoPresentation findCachedPresentationFor(InputOptions inputOptions) {
        final String id = inputOptions.getUniqueId();
        final String streamId = inputOptions.getVideoUUid();
        for (VideoPresentation presentation : mCachedPresentations.iteratorStrong()) {
            InputOptions cachedOptions = findInputOptions(presentation.getContainer());
            if (cachedOptions != null) {
                // A cached presentation with options is matched by unique id. One without options
                // is matched case-insensitively by stream id against its current media item.
                if (id.equals(cachedOptions.getUniqueId())) {
                    return presentation;
                }
            } else if (streamId != null) {
                YVideoToolbox player = presentation.getPlayer();
                if (player != null && player.getMediaPlayer() != null) {
                    MediaItem mediaItem = player.getMediaPlayer().getCurrentMediaItem();
                    if (mediaItem != null && mediaItem.getMediaItemIdentifier() != null
                            && streamId.equalsIgnoreCase(mediaItem.getMediaItemIdentifier().getId())) {
                        return presentation;
                    }
                }
            }
        }

        return null;
    }

    protected void bindPlayer(YVideoToolbox player, final PresentationType presentation, InputOptions inputOptions,
                           SapiMediaItem mediaItem) {

        player.setAutoplayActive(isAutoplayActive());
        player.setIsVertical(inputOptions.getIsVertical());

        presentation.setContinuousPlayEnabled(inputOptions.isContinuousPlayEnabled());
        presentation.setLightboxVideosMode(inputOptions.getLightboxVideosMode());


        // An existing player is never replaced. Only an empty presentation gets the given player.
        if (presentation.getPlayer() == null) {
            presentation.present(player);
        }
        presentation.updatePresentationWithMediaItem(mediaItem);

        boolean isStateUsed = false;
        if (presentation.isPresenting()) {
            // A presentation with a previous presentation holds a pushed player. Its input options
            // are updated in place so the saved state does not overwrite the playback it carries.
            final boolean isPop = presentation.getPreviousPresentation() != null;
            if (!isPop) {
                YVideoState yVideoState = mStateCache.getState(player);
                if (yVideoState != null) {
                    // The poster is skipped only when the saved state carries a bitmap. A state
                    // without a bitmap still gets the poster below.
                    isStateUsed = yVideoState.getCurrentBitmap() != null;
                    player.applySavedState(yVideoState, true, true);
                } else if (mediaItem != null) {
                    player.setVideoInfo(YVideoInfo.fromMediaItem(mediaItem));
                } else {
                    player.setVideoInfo(inputOptions);
                }
            } else {
                player.updateInputOptions(inputOptions, mediaItem);
            }
        }

        // Just place a poster image if we don't have saved state for it already.
        if (!isStateUsed) {
            presentation.setPosterUrl(inputOptions.getPosterUrl());
        }
    }

    @Deprecated
    protected void bindPlayer(YVideoToolbox player, final PresentationType presentation, InputOptions inputOptions,
                           YVideo video) {
        SapiMediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(video);
        bindPlayer(player, presentation, inputOptions, mediaItem);
    }

    @Deprecated
    public PresentationType startManagingPresentation(final FrameLayout container, InputOptions inputOptions, YVideo video) {
        SapiMediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(video);
       return startManagingPresentation(container, inputOptions, mediaItem);
    }

    /**
     * Starts managing a video presentation in the given container.
     *
     * If the container already has a presentation with a player,
     * the existing player is reused by rebinding it.
     *
     * @param container Given player container.
     * @param inputOptions Given options
     */
    public PresentationType startManagingPresentation(final FrameLayout container, InputOptions inputOptions,
                                                      SapiMediaItem mediaItem) {
        // Container always follows the specification of the view holder.
        container.setTag(R.id.autoplay_manager_options_tag_key, Pair.create(inputOptions, mediaItem));

        VideoPresentation presentation = presentationFor(container);
        if (presentation == null) {
            presentation = setupContainer(container);
            // A new presentation is set up from the options. An existing one is only rebound if it
            // still has a player.
            presentation.setInstrumentationParameters(gatherInstrumentationParameters());
            presentation.updatePresentationWithMediaItem(mediaItem);
            presentation.setContinuousPlayEnabled(inputOptions.isContinuousPlayEnabled());
            presentation.setLightboxVideosMode(inputOptions.getLightboxVideosMode());

        } else {
            final YVideoToolbox player = presentation.getPlayer();
            if (player != null) {
                // Possible rebinding.
                bindPlayer(player, (PresentationType) presentation, inputOptions, mediaItem);
            }
        }

        presentation.setVideoScaleType(inputOptions.getMeasuredVideoScaleType());
        presentation.setImageScaleType(inputOptions.getMeasuredImageScaleType());

        updatePresentationActiveState((PresentationType) presentation, isActive());

        presentationsAreDirty();
        return (PresentationType) presentation;
    }

    public PresentationType startManagingPresentation(final FrameLayout container, InputOptions inputOptions) {
        return startManagingPresentation(container, inputOptions, (SapiMediaItem) null);
    }

    /**
     * Does a fetch to populate a YVideo out of some InputOptions.
     *
     * Your app is responsible for memoization, reusability of this data, etc.
     *
     * @param inputOptions Given input options.
     * @param listener Listener for result after response.
     * @return A request object that you may later keep track of.
     */
    @Deprecated
    public YVideoFetchRequest getVideoMetadata(InputOptions inputOptions, YVideoLoadListener listener) {
        // The request is sent with 0 and null for its last two arguments.
        return mSapiService.getVideo(inputOptions, new MetaDataResponseListener(listener), 0, null);
    }

    /**
     * Creates and initializes a new player.
     * @return The player belonging to this manager
     */
    private YVideoToolbox createPlayer() {
        YVideoToolbox player = YVideoToolbox.newInstance(getContext());
        player.initialize();
        return player;
    }

    /**
     * Releases the player of a presentation, popping back to the previous presentation if there is one.
     *
     * @param presentation To decommission
     */
    private void disposePlayer(PresentationType presentation) {
        final YVideoToolbox player = presentation.getPlayer();
        if (player != null && presentation.isPresenting()) {
            if (presentation.isDebugOverlayInitialized()) {
                presentation.removeDebugOverlayListener();
            }

            // A pushed player goes back to the previous presentation and is left alive. Only a
            // player owned solely by this presentation is unbound and destroyed.
            if (presentation.getPreviousPresentation() != null) {
                presentation.pop();
            } else {
                presentation.present(null);
                player.destroy();
            }
        }
    }

    /**
     * Content has been loaded into a presentation for the first time.
     * Clients may override this to customize/localize settings that would
     * only need to be performed once.
     *
     * @param presentation Presentation to configure.
     */
    protected void configurePresentation(PresentationType presentation) {
        presentation.setWillAutoplay(isAutoplayActive());
    }

    /**
     * Tears down presentation
     *
     * @param presentation To deconfigure.
     */
    protected void disposePresentation(PresentationType presentation) {
        presentation.setIsActive(false);
        mPresentations.removeStrong(presentation);

        // Null out attached presentation. If we did not do this, we might
        // attempt to bind two players to a single attached container.
        if (presentation.getContainer() != null) {
            // The presentation's container sits inside the outer FrameLayout, and the tag lives on
            // that outer FrameLayout.
            final FrameLayout presentationContainer = (FrameLayout) presentation.getContainer().getParent();
            if (presentationContainer != null) {
                // The tag is cleared only if it still points to this presentation. If the outer
                // container has already been rebound to another presentation, that binding is left
                // alone.
                if (presentationContainer.getTag(R.id.autoplay_manager_container_tag_key) == presentation) {
                    presentationContainer.setTag(R.id.autoplay_manager_container_tag_key, null);
                }
            }
        }

        // Tear down the player.
        disposePlayer(presentation);
        // Must dispose presentation.
        presentation.destroy();

        presentationsAreDirty();
    }

    /**
     * Like findViewHolderForItemId but by resourceId
     *
     * @param resourceId To query.
     */
    public PresentationType findPresentationFor(String resourceId) {

        for (PresentationType presentation : mPresentations.iteratorStrong()) {
            String presentationVideoUuid = null;
            if(presentation.getPlayer() != null && presentation.getPlayer().getVideoInfo() != null) {
                presentationVideoUuid = presentation.getPlayer().getVideoInfo().getVideoId();
            }

            // A null resourceId matches a presenting presentation that has no video info, since
            // TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(presentationVideoUuid, resourceId) && presentation.isPresenting()) {
                return presentation;
            }
        }

        return null;
    }


    /**
     * Stops managing the given presentation and cleans it up properly.
     * If we plan to ever see this again, call {@link #startManagingPresentation(FrameLayout, InputOptions)} again.
     *
     * @param container Given container
     */
    public void stopManagingPresentation(final FrameLayout container) {
        // Container always follows the specification of the view holder.
        container.setTag(R.id.autoplay_manager_options_tag_key, null);
        PresentationType presentation = presentationFor(container);
        if (presentation != null) {
            disposePresentation(presentation);
        }
    }

    /**
     * Does the bulk of the work to bind videos -- just finds the first visible candidate
     * and gives it focus.
     */
    private void doUpdatePresentations() {
        // The posted flag is already cleared, so a later dirty notification after onResume
        // schedules a fresh pass.
        if (!isActive()) {
            Log.d(TAG, "calling doUpdatePresentations, but AutoPlayManager is not active at this time.");
            return;
        }
        
        // Scan and assign the preferred video should "win".
        // The grossly complicated part is there might be a resume-scenario
        // where an older video comes into place, and in that case we should
        // not pause the newer videos.
        tmpPresoList.clear();
        VideoPresentation found = null;
        boolean somebodyIsPlaying = false;
        boolean somebodyIsWaitingToPlay = false;
        for (PresentationType presentation : mPresentations.iteratorStrong()) {
            final YVideoToolbox postPlayer = presentation.getPlayer();
            if (presentation.isDebugOverlayInitialized() && presentation.isDebugOverlayVisible()) {
                DebugOverlayShowHelper.setShouldShowOverlay(true);
            }
            if (postPlayer != null) {
                // While mirroring to another display, every player is paused on each pass. The
                // scan continues afterwards.
                if (isMirroring) {
                    postPlayer.pause();
                }
                final boolean isVisible = shouldPresentationPlay(presentation);
                // popping is true while any popout exists, and then no presentation here is chosen
                // to start.
                final boolean popping = popOutManager.hasPopout();

                final boolean casting = mCastPopoutManager.isCasting();
                final boolean isPlaying = postPlayer.isPlaying();
                final boolean wantsToPlay = !isPlaying && postPlayer.getWillPlayWhenReady();
                final boolean loadable = postPlayer.isReadyToLoad();
                postPlayer.isLoaded();

                if (isPopOutEnabled() && presentation.shouldPopBack() && presentation.shouldAutoPopOut() && !postPlayer.getIsMuted() && isVisible && !casting) {
                    // This presentation is trying to pop back.
                    // Do it and ignore all other presentation updates.

                    if (popping && popOutManager.previousPopoutPresentationIs(presentation)) {
                        if (presentation.canContinuePlaying(postPlayer)) {
                            popOutManager.pop();
                            presentation.setShouldPopBack(false);
                            presentationsAreDirty();
                        }
                    }
                    // Returning ends the whole pass even when the pop-back could not happen yet,
                    // so no other presentation is started or paused while one is trying to return.
                    return;
                }

                updatePresentationActiveState(presentation, isActive());

                somebodyIsPlaying = somebodyIsPlaying || isPlaying;
                somebodyIsWaitingToPlay = somebodyIsWaitingToPlay || wantsToPlay;

                if (presentation.isPresenting()) {
                    // A playing or pending presentation is kept as it is when it is visible and
                    // neither a popout nor casting is active; anything else that is playing or
                    // waiting to play falls through to the scroll-away branch below.
                    if (!(isPlaying || wantsToPlay) || isVisible && !popping && !casting && (isAutoplayActiveWhenEnabled() || isVisible)) {
                        // Either nothing plays here, or the video is visible and may keep playing.

                        if (isVisible && !popping && !casting && !isPlaying) {
                            // A visible, idle presentation is a candidate to start playing.
                            presentation.setShouldCast(false);
                            // The first visible idle presentation in list order wins. Later
                            // visible ones stay idle.
                            if (found == null && !isMirroring) {
                                found = presentation;
                            }
                        } else if (isCastEnabled() && casting) {
                            /*
                            If we are casting and while casting, we don't want to pop back
                            existing presentations to same screen
                             */
                            presentation.setShouldCast(true);
                            presentation.setShouldPopBack(false);
                        } else {
                            // Loadable presentations that are not chosen are queued as preload
                            // candidates. Only the first one is loaded, at the end of the pass.
                            if (loadable) {
                                tmpPresoList.add(presentation);
                            }
                        }
                    } else {
                        // This is the case where a playing video scrolls away.
                        // In this case, we beckon it to pop out if possible.

                        if (isPopOutEnabled() && !popping && presentation.shouldAutoPopOut() && !postPlayer.getIsMuted() && !casting) {
                            presentation.setShouldPopBack(true);
                            popOutManager.push(presentation.getPlayer());
                        } else {
                            // State is saved only when the player was actually playing. A player
                            // that was merely waiting to play keeps its earlier saved state.
                            postPlayer.pause();
                            if (!wantsToPlay) {
                                saveState(postPlayer);
                            }
                            presentation.setShouldCast(false);
                        }

                        // The pass ends here, so the remaining presentations are handled on the
                        // next frame. This keeps at most one pause or pop-out per frame, and the
                        // scan restarts from a consistent state.
                        presentationsAreDirty();
                        return;
                    }
                }
            }
        }

        // The scan above still runs when autoplay is off, so pausing, saving state and pop-out
        // keep working. Only starting or preloading a video is gated here.
        if (!isAutoplayActive()) {
            return;
        }

        // Try to start autoplay logic.
        boolean didStartVideo = false;
        // Only one video plays at a time. A new one starts only when no scanned player is already
        // playing.
        if (!somebodyIsPlaying) {
            if (found != null) {
                final YVideoToolbox player = found.getPlayer();
                String videoId = player.getVideoInfo() == null ? null : player.getVideoInfo().getVideoId();

                // A player in a fatal error state is retried rather than played, so a failed video
                // is not simply skipped.
                if(player.getInFatalErrorState()) {
                    Log.v(TAG, "Retrying video " + videoId );
                    retryAfterError((PresentationType) found);
                } else {
                    Log.v(TAG, "Starting video " + videoId );
                    startPlaying((PresentationType) found);
                    if (DebugOverlayShowHelper.shouldShowOverlay()) {
                        showDebugOverlay((PresentationType) found);
                    }
                }
                didStartVideo = true;
            }
        }

        // A preload happens only when nothing started this pass and no player is already waiting
        // to play. This limits background loading to one video per frame.
        if (!somebodyIsWaitingToPlay && !didStartVideo && tmpPresoList.size() > 0)
        {
            // The first loadable presentation in list order is preloaded.
            tmpPresoList.get(0).getPlayer().loadVideo();
        }
    }

    private void showDebugOverlay(PresentationType presentation) {
        presentation.initializeDebugOverlay();
        presentation.showDebugOverlay();
    }

    /**
     * @return true if the popout feature is enabled.
     */
    protected boolean isPopOutEnabled() {
        return featureManager.isPopoutEnabled();
    }

    protected boolean isCastEnabled() { return featureManager.isCastEnabled(); }

    /**
     * Retries playback of a player that is in a fatal error state.
     * @param found the presentation chosen to play
     */
    protected void retryAfterError(PresentationType found) {
        found.getPlayer().retry();
    }

    /**
     * Just starts playing, clients may customize with additional actions, such as loading from
     * caches.
     *
     * @param found the presentation chosen to play
     */
    protected void startPlaying(PresentationType found) {
        found.getPlayer().play();
    }

    /**
     * Update the presentation's active state or do any other things based on whether some presentation is active or not.
     *
     * @param presentation The presentation who's state needs to be updated.
     * @param isActive True if this autoplay manager is active, false otherwise.
     */
    protected void updatePresentationActiveState(PresentationType presentation, boolean isActive) {
        if (presentation.getPlayer() != null ) {
            presentation.getPlayer().setAutoplayActive(isAutoplayActive());
        }
        presentation.setIsActive(isActive);

        // With casting disabled, only the popout control follows the popout manager. With casting
        // enabled but no cast popout, any cast overlay is cleared.
        if (!isCastEnabled()) {
            presentation.setPopOutVisible(popOutManager.hasPopout());
        } else if (mCastPopoutManager.hasPopout()) {

            // A SAPI item with a streaming URL that is not castable gets the cast error overlay,
            // and its popout control is hidden.
            if (presentation.getPlayer() != null && presentation.getPlayer().getVideoInfo() != null
                    && presentation.getPlayer().getVideoInfo().getMediaItem() != null
                    && presentation.getPlayer().getVideoInfo().getMediaItem().getSource() != null
                    && presentation.getPlayer().getVideoInfo().hasStreamingUrl()
                    && presentation.getPlayer().getVideoInfo().getMediaItem() instanceof SapiMediaItem
                    && !((SapiMediaItem)presentation.getPlayer().getVideoInfo().getMediaItem()).getIsCastable() ) {

                presentation.setPopOutVisible(false);
                presentation.setCastOverlay(true, mCastPopoutManager.getCastErrorMessage(), true, null);
            }
            else {
                // Only the presentation that handed its player to the cast popout shows the
                // success overlay and hides its popout control.
                presentation.setCastOverlay(mCastPopoutManager.previousPopoutPresentationIs(presentation), mCastPopoutManager.getCastSuccessMsg(), false,
                        mCastPopoutManager.getPlaceHolderImage());

                // If we're playing cast video, then don't pop out that in other places
                presentation.setPopOutVisible(!mCastPopoutManager.previousPopoutPresentationIs(presentation));
            }
        } else if (isCastEnabled()) {
            presentation.setCastOverlay(false, "", false, null);
            presentation.setPopOutVisible(popOutManager.hasPopout());
        }
    }

    /**
     * Forces subclasses to provide a method for building a presentation from a container.
     * @param container Given container view.
     * @return A presentation for this container.
     */
    protected abstract PresentationType createPresentation(FrameLayout container, String playerName);

    /**
     * Determines whether a container shows enough visual presence to start playing.
     *
     * Clients may override this to set the minimum requirement and tailor the experience.
     *
     * @param container View to inspect
     * @return True if it should play.
     */
    protected boolean shouldPresentationPlay(PresentationType container) {
        View view = container.getContainer();
        // A view that is detached, has no parent or is not shown never plays, whatever its
        // geometry.
        if (!ViewCompat.isAttachedToWindow(view) || view.getParent() == null || !view.isShown()) {
            return false;
        }

        return isViewInContainer(view);
    }

    protected float getMinPercentVisible() {
        return MIN_PERCENTAGE_VISIBLE;
    }

    /**
     * @param view view
     * @return true only if some {@link #getMinPercentVisible} is visible.
     */
    private boolean isViewInContainer(View view) {
        boolean result = false;

        if(view.getLocalVisibleRect(visibilityRect)) {
            // Both visible fractions must exceed the minimum. For example, a 1000x600 view with a
            // visible rect of 1000x450 gives 0.75 and 1.0, which passes at 0.7. Exactly 70% does
            // not pass, because the comparison is strict.
            float hPercentage = visibilityRect.height() / (float) view.getHeight();
            float vPercentage = visibilityRect.width() / (float) view.getWidth();
            result = hPercentage > getMinPercentVisible() && vPercentage > getMinPercentVisible();
        }

        return result;
    }

    public WeakCopyOnWriteList<PresentationType> getPresentations() {
        return mPresentations;
    }

    public YVideoSdk getVideoSdkInstance() {
        return YVideoSdk.getInstance();
    }

    /**
     * The search walks up the parents until a view carries the options Pair. It returns null when
     * the root is reached without one.
     */
    public static InputOptions findInputOptions(View view) {
        InputOptions options = null;
        while (view != null) {
            Object tag = view.getTag(R.id.autoplay_manager_options_tag_key);
            if (tag instanceof Pair) {
                options = (InputOptions) ((Pair) tag).first;
                break;
            }
            else {
                if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                    continue;
                }
            }

            view = null;
        }

        return options;
    }

    class DisplayMonitor implements DisplayManager.DisplayListener {

        @Override
        public void onDisplayAdded(int displayId) {
            Log.v(TAG, "display added ");
            // Mirroring starts once more than one display exists. It is cleared only when exactly
            // one display remains.
            if (mDisplayManager.getDisplays().length > 1) {
                isMirroring = true;
            }

            presentationsAreDirty();
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            Log.v(TAG, "display removed ");
            if (mDisplayManager.getDisplays().length == 1) {
                isMirroring = false;
            }

            presentationsAreDirty();
        }

        @Override
        public void onDisplayChanged(int displayId) {

        }
    }

    /**
     * Listens for network changes and system volume changes.
     */
    class ConnectivityAndAudioMonitor extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                // The snapshot is refreshed so isAutoplayActiveWhenEnabled sees the new network on
                // the following pass.
                mCurrentNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // Notify players of the network change
                for (PresentationType presentation : AutoPlayManager.this.getPresentations().iteratorStrong())
                    if (presentation.getPlayer() != null) {
                        presentation.getPlayer().onNetworkChanged();
                    }

                presentationsAreDirty();
            }
            else if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()))
            {
                Bundle extras = intent.getExtras();
                if (extras != null)
                {
                    // The -1 default keeps a missing stream type from being treated as the music
                    // stream. A missing volume value reads as 0.
                    int streamType = intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    int newIntVolume = extras.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");
                    if (streamType == AudioManager.STREAM_MUSIC) {
                        // The weak references are walked directly. Any of them may have been
                        // cleared, so each get() is checked before use.
                        for (WeakReference<PresentationType> presentationWeakReference : AutoPlayManager.this.mPresentations) {
                            if (presentationWeakReference != null && presentationWeakReference.get() != null &&
                                    presentationWeakReference.get().getPlayer() != null) {
                                presentationWeakReference.get().getPlayer().onSystemVolumeChanged(newIntVolume);
                            }
                        }
                    }
                }
            }

        }
    }

}
