package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NotInPopoutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.ui.DefaultImageLoader;
import com.dratemex.mobile.client.android.player.ui.ImageLoader;
import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.MediaPlayerManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.manager.PosterSettable;
import com.yahoo.mobile.client.android.yvideosdk.ui.DebugOverlay;
import com.yahoo.mobile.client.android.yvideosdk.util.ContainerTouchListener;
import com.yahoo.mobile.client.android.yvideosdk.util.DebugOverlayFactory;
import com.yahoo.mobile.client.android.yvideosdk.util.DebugOverlayShowHelper;
import com.yahoo.mobile.client.share.concurrent.StringUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * MediaPresentations
 *
 * <p>
 * A presentation is a container for media that will render into an {@link FrameLayout}.  A
 * presentation has a one-to-one relationship with video content at the moment.
 */
public abstract class VideoPresentation implements ImageLoader.Callback, PosterSettable {

    private static final String TAG = VideoPresentation.class.getSimpleName();

    /**
     * Transition steps move through these states in order: none, before start, started, swapped,
     * then back to none.
     */
    public static final int TRANSITION_STATE_NONE = 0;
    public static final int TRANSITION_STATE_BEFORE_START = 1;
    public static final int TRANSITION_STATE_STARTED = 2;
    public static final int TRANSITION_STATE_SWAPPED = 3;

    /**
     * A direction of 0 means no transition; endingTransition resets to it using
     * TRANSITION_STATE_NONE.
     */
    public static final int TRANSITION_TO = 1;
    public static final int TRANSITION_FROM = 2;

    public static final int CONTENT_STATE_UNINITIALIZED = 0;
    public static final int CONTENT_STATE_ACTIVE = 1;
    public static final int CONTENT_STATE_DORMANT = 2;
    public static final int CONTENT_STATE_ERROR = 3;
    public static final int CONTENT_STATE_COMPLETE = 4;

    /**
     * Callback invoked when the active state of this presentation changes.
     */
    public interface ActiveStateListener {
        void onActiveStateChanged(boolean active);
    }

    /**
     *  Helper interface for simplifying imperative logic needed during the player transition
     */
    public interface TransitionController {
        public boolean start();
        public boolean swapSurfaces();
        public boolean end();
    }

    class Transitioner implements TransitionController {
        private final int mId;
        Transitioner(int id) {
            mId = id;
        }

        @Override
        public boolean start() {
            return startingTransition(mId);
        }

        @Override
        public boolean swapSurfaces() {
            return swapTransitionSurfaces(mId);
        }

        @Override
        public boolean end() {
            return endingTransition(mId);
        }
    }

    protected VideoSink.Listener mMainSinkListener;

    protected VideoSink.Listener createMainSinkListener() {
        return new VideoSink.Listener.Base() {
            @Override
            public void onLoadingStateChanged(VideoSink videoSink, int newLoadingState, int oldLoadingState) {
                super.onLoadingStateChanged(videoSink, newLoadingState, oldLoadingState);
                // Loading states 1 and 2 only change the content state while the sink's play state
                // is 6: loading state 1 maps to error and loading state 2 maps to active.
                if (newLoadingState == VideoSink.LOAD_STATE_NOT_LOADING) {
                    if (videoSink.getPlayState() == VideoSink.PLAY_STATE_ERROR) {
                        enterContentState(CONTENT_STATE_ERROR);
                    }
                } else if (newLoadingState == VideoSink.LOAD_STATE_LOADING) {
                    if (videoSink.getPlayState() == VideoSink.PLAY_STATE_ERROR) {
                        enterContentState(CONTENT_STATE_ACTIVE);
                    }
                }
            }

            @Override
            public void onPlayStateChanged(VideoSink videoSink, int newPlayState, int oldPlayState) {
                super.onPlayStateChanged(videoSink, newPlayState, oldPlayState);
                // Play state 6 counts as active when loading state is 2 and as error otherwise.
                // Every play state not listed here maps to dormant.
                if (    newPlayState == VideoSink.PLAY_STATE_PLAYING ||
                        newPlayState == VideoSink.PLAY_STATE_STARTING ||
                        (videoSink.getLoadingState() == VideoSink.LOAD_STATE_LOADING && newPlayState == VideoSink.PLAY_STATE_ERROR)) {
                    enterContentState(CONTENT_STATE_ACTIVE);
                } else if (newPlayState == VideoSink.PLAY_STATE_POST_PLAY) {
                    enterContentState(CONTENT_STATE_COMPLETE);
                } else if (newPlayState == VideoSink.PLAY_STATE_ERROR) {
                    enterContentState(CONTENT_STATE_ERROR);
                } else {
                    enterContentState(CONTENT_STATE_DORMANT);
                }
            }
        };
    }

    /**
     * A copy-on-write set lets listeners add or remove themselves during dispatch and ignores
     * duplicate registrations.
     */
    private final CopyOnWriteArraySet<PresentationListener> mPresentationListeners;
    private boolean mIsActive;
    protected PresentationControlListener mPresentationControlListener;
    protected CastPlaybackListener mCastPlaybackListener;
    protected ActiveStateListener mActiveStateListener;
    private Context mContext;
    private FrameLayout mContainer;
    private AppCompatImageView mPopoutPlayButton;
    private VideoPresentation mPrevPresentation;
    private VideoPresentation mNextPresentation;
    private boolean mWasDestroyed;

    private View.OnLayoutChangeListener onLayoutChangeListener;
    private FrameLayout mCastOverlay;
    private YVideoToolbox mPlayer;
    private VideoSink mMainContentSink;
    private int mContentState;
    private int mTransitionState;
    private int mTransitionDirection;
    private int mTransitionID;
    private VideoPresentation mTransitioningFrom;
    private VideoPresentation mTransitioningTo;
    private boolean mWillAutoPlay;
    private boolean mContinuousPlayEnabled;
    private String mLightboxVideosMode;
    private boolean mPoppedByBackButton;
    private String mPrevExperienceName;
    private String mExperienceName;
    private String mExperienceMode;
    private boolean mAutoPopOut;
    private boolean shouldPopBack;
    private boolean shouldCast;
    private Map<String, Object> mInstrumentationExtras;
    private TextView mCastTextMessage;
    private MediaRouteButton mediaRouteButton;
    private YVideoPlayer.WindowState windowState;
    private ImageLoader imageLoader;
    private ImageLoader.ImageRequest imageRequest;
    private boolean hasBestBitmap;
    private SapiMediaItem currentMediaItem;

    private boolean hasBestBitmap() {
        return hasBestBitmap;
    }

    public void setHasBestBitmap(boolean hasBestBitmap) {
        this.hasBestBitmap = hasBestBitmap;
    }

    public Context getContext() {
        return mContext;
    }

    private List<MediaTrack> mAudioTracks;

    public List<MediaTrack> getMultiAudioTrackList() {
        return mAudioTracks;
    }

    private DebugOverlay currentDebugOverlay;

    YAccessibilityUtilImpl mYAccessibilityUtilImpl;

    /**
     *  Creates a presentation for the given context and experience name.
     */
    public VideoPresentation(Context context, String experienceName) {
        mPresentationListeners = new CopyOnWriteArraySet<>();
        mIsActive = true;
        mContentState = CONTENT_STATE_UNINITIALIZED;
        mTransitionState = TRANSITION_STATE_NONE;
        mTransitionID = 0;
        mContinuousPlayEnabled = false;
        mLightboxVideosMode = "related-videos";
        mPoppedByBackButton = false;
        mWasDestroyed = false;
        mPrevExperienceName = null;
        mExperienceName = null;
        mExperienceMode = null;
        mInstrumentationExtras = null;
        windowState = YVideoPlayer.WindowState.WINDOWED;
        mYAccessibilityUtilImpl = new YAccessibilityUtilImpl();
        mContext = context;
        mExperienceName = experienceName;
        // Without a context there is no image loader, so setPosterUrl never loads anything.
        if (context != null) {
            imageLoader = new DefaultImageLoader(context);
        }
    }

    /**
     * Gets the player this presentation is presented on.
     */
    @Deprecated
    public YVideoToolbox getPlayer() {
        return mPlayer;
    }

    public VideoSink getMainContentSink() {
        return mMainContentSink;
    }

    public void setMainContentSink(VideoSink videoSink) {
        // The old sink is unregistered first so it stops driving this presentation's content
        // state.
        if (mMainContentSink != null && mMainSinkListener != null) {
            mMainContentSink.unregisterListener(mMainSinkListener);
        }
        mMainContentSink = videoSink;
        if (mMainContentSink != null) {
            // One listener is created lazily and reused for every sink this presentation is given.
            if(mMainSinkListener == null) {
                mMainSinkListener = createMainSinkListener();
            }
            mMainContentSink.registerListener(mMainSinkListener);
        }
    }

    public void setExperienceName(String name) {
        mExperienceName = name;
    }

    public String getExperienceName() {
        // Falls back to the name borrowed from the presentation this one was pushed over or
        // replaced.
        return (mExperienceName != null) ? mExperienceName : mPrevExperienceName;
    }

    public void setExperienceMode(String mode) {
        mExperienceMode = mode;
    }

    private void logExperienceUpdateEvent(YVideoToolbox player) {
        ExperienceUpdateEvent event = new ExperienceUpdateEvent();
        event.setExperienceMode(this.getExperienceMode());
        event.setExperienceName(this.getExperienceName());
        logWhenMediaPlayerAvailable(event,player);
    }

    public String getExperienceMode() {
        return mExperienceMode;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return mInstrumentationExtras;
    }

    public void setInstrumentationParameters(Map<String, Object> instrumentationExtras) {
        mInstrumentationExtras = instrumentationExtras;
        // The map is stored by reference and handed to the sink's instrumentation listener, if one
        // exists.
        if(getMainContentSink() != null && getMainContentSink().getInstrumentationListener() != null) {
            getMainContentSink().getInstrumentationListener().setInstrumentationExtras(mInstrumentationExtras);
        }
    }

    /**
     * Adds an instrumentation parameter, or removes it if value is null.
     *
     * @param key
     * @param value
     */
    public void addInstrumentationParameter(String key, String value) {
        // The map is created only when there is a value to add, so removing from a presentation
        // with no extras stays a no-op. TreeMap keeps keys sorted.
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<>();
        }
        if (mInstrumentationExtras != null) {
            if (value == null) {
                mInstrumentationExtras.remove(key);
            } else {
                mInstrumentationExtras.put(key, value);
            }
        }
        // The sink's instrumentation listener is given the current map, which may still be null.
        if(getMainContentSink() != null && getMainContentSink().getInstrumentationListener() != null) {
            getMainContentSink().getInstrumentationListener().setInstrumentationExtras(mInstrumentationExtras);
        }
    }

    /**
     * @return window state
     */
    public YVideoPlayer.WindowState getWindowState (){
        return windowState;
    }

    /**
     * @param windowState one of allowed values.
     */
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        this.windowState = windowState;
    }

    public ActiveStateListener getActiveStateListener() {
        return mActiveStateListener;
    }

    /**
     * Sets the ActiveStateListener, to be invoked when the active state changes
     *
     * @param listener - the listener to invoke on active state changes. Pass null to clear a previously-set listener.
     */
    public void setActiveStateListener(ActiveStateListener listener) {
        mActiveStateListener = listener;
    }

    /**
     * Adds a VideoPresentationListener to be informed of detailed events about the transition of this
     * VideoPresentation.
     *
     * @param listener - the {@link PresentationListener} to add to this VideoPresentation
     */
    public void addPresentationListener(PresentationListener listener) {
        mPresentationListeners.add(listener);
    }

    /**
     * Removes a previously added VideoPresentationListener, called if detailed events about the the transition of this
     * VideoPresentation to a player are no longer desired
     *
     * @param listener - the {@link PresentationListener} to remove from this VideoPresentation
     */
    public void removePresentationListener(PresentationListener listener) {
        mPresentationListeners.remove(listener);
    }

    /**
     * Sets the PresentationControlListener, called back when the container is tapped
     *
     * @param listener - the listener to invoke. Pass null to clear a previously-set listener.
     */
    public void setPresentationControlListener(PresentationControlListener listener) {
        mPresentationControlListener = listener;
    }

    /**
     * Registers a {@link CastPlaybackListener} on CastManager to keep track of the CastPlaybackEvents
     *
     * @param listener - the listener to invoke for CastPlaybackEvents.
     */
    public void registerCastPlaybackListener(CastPlaybackListener listener) {
        mCastPlaybackListener = listener;
        CastManager.getInstance().addCastPlaybackListener(mCastPlaybackListener);
    }

    /**
     * Unregister a {@link CastPlaybackListener} from CastManager.
     *
     */
    public void unregisterCastPlaybackListener() {
        CastManager.getInstance().removeCastPlaybackListener(mCastPlaybackListener);
    }

    /**
     * Get {@link PresentationControlListener }
     */
    public PresentationControlListener getPresentationControlListener() {
        return mPresentationControlListener;
    }
    /**
     * Get {@link CastPlaybackListener}
     */
    public CastPlaybackListener getCastPlaybackListener() {
        return mCastPlaybackListener;
    }

    // TRANSITION CALLBACKS

    /**
     * Informs listeners that this VideoPresentation is now being pushed onto a player.
     */
    protected void onPushing() {
        // The previous presentation is told first and its experience name is recorded before any
        // listener hears about the push.
        if (mPrevPresentation != null) {
            mPrevPresentation.beingPushedFrom(this);
            mPrevExperienceName = mPrevPresentation.getExperienceName();
        }
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPushing(this, mPrevPresentation);
        }
    }

    /**
     * Informs listeners that this VideoPresentation has been pushed onto its player.
     */
    protected void onPushed() {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPushed(this, mPrevPresentation);
        }
    }

    /**
     * Informs listeners that this VideoPresentation is now being popped from its player.
     */
    protected void onPopping() {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPopping(this, mPrevPresentation);
        }
    }

    /**
     * Informs listeners that this VideoPresentation has been popped from its player.
     */
    protected void onPopped() {
        if (mPrevPresentation != null){
            mPrevPresentation.wasPoppedTo(this);
        }
        // The borrowed experience name is only valid while pushed, so it is dropped once popped.
        mPrevExperienceName = null;
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPopped(this, mPrevPresentation);
        }
    }

    /**
     * Informs listeners that this VideoPresentation is now being presented.
     */
    protected void onTransitioningTo() {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitioningTo(this, getTransitioningFrom());
        }
    }

    /**
     * Informs listeners that this VideoPresentation has been presented.
     */
    protected void onTransitionedTo() {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitionedTo(this, getTransitioningFrom());
        }
    }

    /**
     * Informs listeners that this VideoPresentation is now transitioning away.
     */
    protected void onTransitioningFrom() {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitioningFrom(this, getTransitioningTo());
        }
    }

    /**
     * Informs listeners that this VideoPresentation has transitioned away.
     */
    protected void onTransitionedFrom() {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onTransitionedFrom(this, getTransitioningTo());
        }
    }

    /**
     * Informs presentation that Container is paused
     */
    protected void onPause() {
        // With no sink, pause and resume do nothing.
        if (getMainContentSink() == null) {
            return;
        }
        getMainContentSink().onPause();
    }

    /**
     * Informs presentation that Container is resume
     */
    protected void onResume() {
        if (getMainContentSink() == null) {
            return;
        }
        getMainContentSink().onResume();
    }

    public VideoPresentation getPreviousPresentation() {
        return mPrevPresentation;
    }

    public VideoPresentation getTransitioningFrom() {
        return mTransitioningFrom;
    }

    public VideoPresentation getTransitioningTo() {
        return mTransitioningTo;
    }

    public int getTransitionDirection() {
        return mTransitionDirection;
    }

    public void setTransitionDirection(int direction) {
        mTransitionDirection = direction;
    }

    /**
     * Presents this presentation on the supplied player, or transitions away from it if the player is null
     *
     * @param player - the Player to be presented on
     */
    public void present(YVideoToolbox player) {
        // A null player means transition away; mTransitioningFrom is left as it was.
        if (player == null) {
            mPlayer = null;
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = null;
        } else {
            // Presenting on the player that already shows this presentation does nothing.
            if (player.getPresentation() == this) {
                return;
            }
            mPlayer = player;
            mTransitionDirection = TRANSITION_TO;
            mTransitioningFrom = player.getPresentation();
            // Remembers the outgoing experience name so getExperienceName has a fallback while
            // this presentation has no name of its own.
            mPrevExperienceName = mTransitioningFrom != null? mTransitioningFrom.getExperienceName():null;
        }
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        executeTransition();
    }

    protected void beingPushedFrom(VideoPresentation nextPresentation) {
        mNextPresentation = nextPresentation;
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPushingFrom(this, mNextPresentation);
        }
    }

    protected void wasPoppedTo(VideoPresentation curPresentation) {
        // A destroyed presentation has cleared its listeners and links, so pop notifications are
        // ignored.
        if (mWasDestroyed) {
            return;
        }
        // A mismatch is only logged; listeners are still told about the presentation recorded at
        // push time, not curPresentation.
        if (mNextPresentation != curPresentation) {
            Log.e(TAG, "wasPopped() by unknown presentation");
        }
        for (PresentationListener listener : mPresentationListeners) {
            listener.onPoppedTo(this, mNextPresentation);
        }
        mNextPresentation = null;
    }

    /**
     * Pushes this VideoPresentation onto the supplied platform VideoPlayer, stashing the current presentation.
     *
     * @param player - Player VideoPresentation to push this VideoPresentation onto
     */
    public void push(YVideoToolbox player) {
        // The player must not be null. The presentation it currently shows becomes the one this
        // presentation returns to on pop.
        mPlayer = player;
        mTransitionDirection = TRANSITION_TO;
        mPrevPresentation = player.getPresentation();
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        onPushing();
        executeTransition();
    }

    /**
     * Pops this VideoPresentation off its platform VideoPlayer, if pushed, while restoring the previous presentation.
     */
    public VideoPresentation pop() {
        // Only logged. When there is no previous presentation, endingTransition destroys the
        // player once the pop completes.
        if (mPrevPresentation == null) {
            Log.d(TAG, "pop() called with no previous presentation on the stack; disposing of player");
        }
        // A second pop during a pop returns the same presentation without starting another
        // transition.
        if (isPopping()) {
            return mPrevPresentation;
        } else if (isPushing()) {
            Log.d(TAG, "Trying to pop while in the middle of a push?");
            VideoPresentation ret = mPrevPresentation;
            cancelTransition();
            return ret;
        }
        VideoPresentation prevPresentation = mPrevPresentation;
        VideoPresentation nextPresentation = mNextPresentation;
        // This presentation is on top, so it transitions off the player. Otherwise it is buried
        // under another presentation and is only unlinked from the chain, with no transition.
        if (null == nextPresentation) {
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = prevPresentation;
            mTransitionState = TRANSITION_STATE_BEFORE_START;
            onPopping();
            executeTransition();
        } else {
            // Splices this presentation out by linking its neighbours directly to each other.
            nextPresentation.mPrevPresentation = prevPresentation;
            if (mPrevPresentation != null) {
                mPrevPresentation.mNextPresentation = nextPresentation;
            }
        }

        return prevPresentation;
    }

    /**
     * "Swaps" this VideoPresentation onto the given platform Player, replacing its existing presentation
     *
     * @param player - the Player to be presented upon
     */
    public void swap(YVideoToolbox player) {
        mPlayer = player;
        mTransitionDirection = TRANSITION_TO;
        // The player must already hold a presentation; a null one throws here.
        VideoPresentation existingPresentation = player.getPresentation();
        // The new presentation takes over the replaced presentation's place in the chain. The
        // replaced one is unlinked only when it had a previous presentation.
        mPrevPresentation = existingPresentation.getPreviousPresentation();
        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = this;
            existingPresentation.mPrevPresentation = null;
            existingPresentation.mPlayer = null;
            existingPresentation.mNextPresentation = null;
        }

        // The transition runs from the underlying presentation, not from the presentation being
        // replaced.
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        onPushing();
        executeTransition();
    }

    /**
     * Associates a new "previous presentation" with this one
     *
     * @param prevPresentation - the new underlying presentation for the current one's binding
     */
    public void setPreviousPresentation(VideoPresentation prevPresentation) {
        // prevPresentation must not be null. Its old next presentation loses its back link,
        // because prevPresentation is moved under this one.
        if (prevPresentation.mNextPresentation != null) {
            prevPresentation.mNextPresentation.mPrevPresentation = null;
        }
        // If this presentation already had a previous one, prevPresentation is inserted between
        // them rather than replacing it.
        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = prevPresentation;
            prevPresentation.mPrevPresentation = mPrevPresentation;
        }
        mPrevPresentation = prevPresentation;
        prevPresentation.mNextPresentation = this;

        // All previous presentations should share the same player
        VideoPresentation prevPre = mPrevPresentation;
        // Walks down the whole chain so every presentation below this one uses this presentation's
        // player; any other player that is not yet destroyed is destroyed first.
        while (prevPre != null) {
            if (prevPre.mPlayer != null && prevPre.mPlayer != this.mPlayer && !prevPre.mPlayer.isDestroyed()) {
                prevPre.mPlayer.destroy();
            }
            prevPre.mPlayer = this.mPlayer;
            prevPre = prevPre.mPrevPresentation;
        }
    }

    /**
     * Direction 0 means idle. A presentation that is still on its player while another was pushed
     * on top of it also counts as transitioning.
     */
    public boolean isTransitioning() {
        return getTransitionDirection() != TRANSITION_STATE_NONE ||
                (mNextPresentation != null && isPresenting());
    }

    /**
     * This is also true when there is no previous presentation and the player had none, so
     * presenting onto an empty player is reported as a push.
     */
    public boolean isPushing() {
        return getTransitionDirection() == TRANSITION_TO &&
                getTransitioningFrom() == getPreviousPresentation();
    }

    /**
     * This is also true for present(null) when there is no previous presentation, because both
     * sides are then null.
     */
    public boolean isPopping() {
        return getTransitionDirection() == TRANSITION_FROM &&
                getTransitioningTo() == getPreviousPresentation();
    }

    public boolean isPresenting() {
        return getPlayer() != null && getPlayer().getPresentation() == this;
    }

    /**
     * Halts the current transitioning state, reverting to the previous state
     */
    protected void cancelTransition() {
        // Bumping the id first makes every step still held by the old Transitioner stale. If
        // nothing has started yet, that alone drops the transition.
        ++mTransitionID;
        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            return;
        }

        // Past the start, the transition is reversed: from and to are exchanged, the direction is
        // flipped, and the steps are replayed with the new id.
        VideoPresentation temp = mTransitioningFrom;
        mTransitioningFrom = mTransitioningTo;
        mTransitioningTo = temp;
        mTransitionDirection = (mTransitionDirection == TRANSITION_FROM)?
                TRANSITION_TO : TRANSITION_FROM;
        // Surfaces were already remapped, so all three steps run again to map them back.
        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            mTransitionState = TRANSITION_STATE_STARTED;
            startingTransition(mTransitionID);
            swapTransitionSurfaces(mTransitionID);
            endingTransition(mTransitionID);
        } else if (mTransitionState == TRANSITION_STATE_STARTED) {
            mTransitionState = TRANSITION_STATE_SWAPPED;
            startingTransition(mTransitionID);
            endingTransition(mTransitionID);
        }
    }

    /**
     * Immediately performs the remaining steps of a transition that's already been queued by a {@link #push(YVideoToolbox)} or
     * {@link #pop()} call.
     */
    protected void expediteTransition() {
        // These are separate ifs, not else-ifs, so each step's state change lets the next check
        // pass and the whole remaining sequence runs in one call.
        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            startingTransition(mTransitionID);
        }
        if (mTransitionState == TRANSITION_STATE_STARTED) {
            swapTransitionSurfaces(mTransitionID);
        }
        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            endingTransition(mTransitionID);
        }
    }

    /**
     * Each step checks the id it was created with against mTransitionID; a mismatch means the
     * transition was cancelled, restarted or already ended, so the step does nothing and returns
     * false, which stops performTransition from running the later steps.
     */
    private boolean startingTransition(int transitionID) {
        if (transitionID != mTransitionID) {
            return false;
        }

        // When going to this presentation it is passed to the player; when transitioning away, the
        // target presentation is passed instead, which may be null after present(null).
        VideoPresentation outgoing = this;
        if (getTransitionDirection() == TRANSITION_FROM) {
            onTransitioningFrom();
            outgoing = mTransitioningTo;
        } else {
            onTransitioningTo();
        }
        if (mPlayer != null) {
            mPlayer.startPresentationTransition(outgoing);
        }
        mTransitionState = TRANSITION_STATE_STARTED;
        return true;
    }

    private boolean swapTransitionSurfaces(int transitionID) {
        if (transitionID != mTransitionID) {
            return false;
        }

        if (mPlayer != null) {
            mPlayer.mapSinksForPresentationTransition();
        }
        mTransitionState = TRANSITION_STATE_SWAPPED;
        return true;
    }

    /**
     * Called when this presentation is now presented on the given player.
     *
     * @param player - the player now presenting this presentation
     * @param previous - the presentation previously presented on the player
     */
    public void nowPresenting(YVideoToolbox player, VideoPresentation previous) {
        // With no container, the previous presentation's container is logged instead, so previous
        // must not be null in that case.
        if (mContainer == null){
            Log.e(TAG, "mContainer null, previous: " + previous);
            logViewChangedEvent(previous.getContainer(),player);
        }else{
            Log.d(TAG, "mContainer present: " + mContainer);
            logViewChangedEvent(mContainer, player);
        }

        logExperienceUpdateEvent(player);

        // Listening for width changes on the container layout. Will use to inform the player of the
        // container width and height
        if (mContainer != null) {
            // Any listener from an earlier call is removed first so repeated presenting does not
            // stack layout listeners on the container.
            removeOnLayoutChangeListener();
            onLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    withLayoutChangeSetContainerWidthHeightToMediaItem(player);

                    // Get device width & height
                    DisplayMetrics displayMetrics = v.getContext().getResources().getDisplayMetrics();
                    int deviceWidth = displayMetrics.widthPixels;
                    int deviceHeight = displayMetrics.heightPixels;

                    // Get view width & height
                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();

                    Log.d("onLayoutChange", "viewWidth=" + viewWidth + " viewHeight=" + viewHeight);
                    Log.d("onLayoutChange", "deviceWidth=" + deviceWidth + "" + "deviceHeight=" + deviceHeight);

                    logWhenMediaPlayerAvailable(new ContainerLayoutChangedEvent(deviceWidth, deviceHeight, viewWidth, viewHeight), getPlayer());
                }
            };
            mContainer.addOnLayoutChangeListener(onLayoutChangeListener);
        }

        // The new presentation inherits the content state of the one it replaces, so listeners see
        // no gap in the state.
        if (previous != null) {
            enterContentState(previous.getContentState());
        }
        // The pop-back request only applies once; presenting clears it while auto pop-out is on.
        if (mAutoPopOut && shouldPopBack) {
            shouldPopBack = false;
        }

        enforceContinuousPlayVideo(player);
        logPopoutStatus(player);
    }

    private void withLayoutChangeSetContainerWidthHeightToMediaItem(YVideoToolbox player) {
        if (player == null || player.getContainerWidthHeightSetter() == null) {
            return;
        }
        player.getContainerWidthHeightSetter().setContainerWidthHeight(mContainer.getHeight(), mContainer.getWidth());
    }


    protected void logPopoutStatus(YVideoToolbox player) {
        logWhenMediaPlayerAvailable(new NotInPopoutEvent(), player);
    }

    protected void logWhenMediaPlayerAvailable(TelemetryEvent event, YVideoToolbox player) {
        MediaPlayerManager mediaPlayerManager = getMediaPlayerManager(player);
        if (mediaPlayerManager == null) {
            Log.w(TAG, "Cannot emit ViewChangedEvent and ExperienceUpdateEvent-mediaPlayerManager not available.");
            return;
        }
        mediaPlayerManager.logWhenMediaPlayerAvailable(event);
    }

    private void logViewChangedEvent(FrameLayout container, YVideoToolbox player) {
        logWhenMediaPlayerAvailable(new ContainerViewChangedEvent(container),player);
    }


    private MediaPlayerManager getMediaPlayerManager(YVideoToolbox player) {
        if(player == null) {
            return null;
        }
        return player.getMediaPlayerManager();
    }

    /**
     * getPlayer() must not be null here.
     */
    private boolean hasMediaPlayer() {
        return getPlayer().getMediaPlayer() != null;
    }

    /**
     * When continuous play is not allowed, the continuous play delegate is cleared and the player
     * is reset to its first media item. An empty item list leaves the player untouched.
     */
    protected void enforceContinuousPlayVideo(YVideoToolbox player) {
        if (!canContinuePlaying(player) || !isContinuousPlayEnabled()) {
            if (player != null && player.getMediaPlayer() != null) {
                List<MediaItem> mediaItemList = player.getMediaPlayer().getAllMediaItems();

                if (!mediaItemList.isEmpty()) {
                    player.setContinuousPlayDelegate(null);
                    player.getMediaPlayer().setSource(mediaItemList.get(0));
                }
            }
        }
    }

    public boolean canContinuePlaying(YVideoToolbox player){
        // With continuous play enabled and no container, there is nothing to match against, so
        // play may continue.
        if(isContinuousPlayEnabled() && getContainer() == null) {
            return true;
        } else if (isContinuousPlayEnabled() && player != null && getContainer() != null) {
            Pair tag = null;
            // Autoplay options are looked up on the container first, then on its parent. The tag's
            // first element must be InputOptions.
            if(getContainer().getTag(R.id.autoplay_manager_options_tag_key) != null) {
                tag = (Pair) getContainer().getTag(R.id.autoplay_manager_options_tag_key);
            } else if ((getContainer().getParent() != null) && ((View) getContainer().getParent()).getTag(R.id.autoplay_manager_options_tag_key) != null) {
                tag = (Pair) ((View) getContainer().getParent()).getTag(R.id.autoplay_manager_options_tag_key);
            }
            // No options attached means there is nothing to restrict continuous play.
            if (tag == null) {
                return true;
            }
            if(player.getVideoInfo() != null) {
                boolean videoUUIDFound = false;
                boolean videoMetaDataFound = false;
                YVideo baseVideo = player.getVideoInfo().getYVideo();
                InputOptions inputOptions = (InputOptions) tag.first;
                boolean channelIdsFound = false;
                // Any channel id or channel alias allows continuous play regardless of which video
                // is playing.
                if (!TextUtils.isEmpty(inputOptions.getChannelId()) || !(TextUtils.isEmpty(inputOptions.getChannelAlias()) )) {
                    channelIdsFound = true;
                }
                boolean videoIdFound = baseVideo.getId().equals(inputOptions.getVideoId());
                if (inputOptions.getVideoUUidList() != null && inputOptions.getVideoUUidList().contains(baseVideo.getId())) {
                    videoUUIDFound = true;
                }

                if(inputOptions.getVideoMetadataList() != null) {
                    for (YVideoMetadata metadata : inputOptions.getVideoMetadataList()) {
                        if (metadata.getVideoInfo().getYVideo().isSameVideoAs(baseVideo)) {
                            videoMetaDataFound = true;
                        }
                    }
                }
                // Continuous play is allowed if the current video matches the requested video id,
                // the UUID list, any entry of the metadata list, or a channel.
                return videoIdFound || videoUUIDFound || videoMetaDataFound ||channelIdsFound;
            } else {
                return false;
            }
        }else if (player != null && player.getVideoInfo() != null && player.getContinuousPlayDelegate() != null) {
            return player.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo().getYVideo()
                    .isSameVideoAs(player.getVideoInfo().getYVideo());
        }else {
            return false;
        }
    }
    /**
     * Informs the Presentation that the transition to the current platform Player has completed.
     */
    private boolean endingTransition(int transitionID) {
        if (transitionID != mTransitionID) {
            return false;
        }
        if (mPlayer != null) {
            mPlayer.endPresentationTransition();
        }
        // The direction and the from/to fields must still be set here, because isPopping and
        // isPushing below read them before they are reset.
        if (getTransitionDirection() == TRANSITION_FROM) {
            onTransitionedFrom();
        } else {
            onTransitionedTo();
        }
        if (isPopping()) {
            onPopped();
            // Popping the bottom of the stack leaves the player with nothing to show, so the
            // player is destroyed along with the link to it.
            if (mPrevPresentation == null) {
                if (mPlayer != null) {
                    mPlayer.destroy();
                }
            }
            mPrevPresentation = null;
            mPlayer = null;
        } else if (isPushing()) {
            onPushed();
        }

        // Clean up any lingering resources
        mTransitioningFrom = null;
        mTransitioningTo = null;
        // Direction is reset to 0, the same value as TRANSITION_STATE_NONE, which isTransitioning
        // relies on to mean no transition in progress. The id bump also makes the finished
        // Transitioner stale.
        mTransitionDirection = TRANSITION_STATE_NONE;
        mTransitionState = TRANSITION_STATE_NONE;
        mTransitionID++;
        return true;
    }

    /**
     * Starts a new transition and performs it.
     */
    private void executeTransition() {
        // Each transition gets a fresh id that its Transitioner captures. For example, if
        // mTransitionID is 4, this creates Transitioner(5); a later cancel or end moves the id to
        // 6, and any step still queued on that Transitioner is ignored.
        mTransitionID++;
        performTransition(new Transitioner(mTransitionID));
    }

    /**
     * Each step runs only if the previous one returned true. A controller that returns false from
     * start or swapSurfaces leaves the rest of the transition pending.
     */
    public void performTransition(TransitionController transition) {
        boolean doSwap = transition.start();
        if (doSwap) {
            doSwap = transition.swapSurfaces();
            if (doSwap) {
                transition.end();
            }
        }
    }

    /**
     * Updates the content of this presentation with data from the given Video Item
     *
     * @param sapiMediaItem - the Video item to retrieve content from
     */
    public void updatePresentationWithMediaItem(SapiMediaItem sapiMediaItem) {

        // hasBestBitmap is reset only when the item actually changes, so setPosterUrl may load a
        // new poster; the same item keeps its current image.
        if (currentMediaItem == null) {
            currentMediaItem = sapiMediaItem;
            setHasBestBitmap(false);
        } else if(!currentMediaItem.isSameAs(sapiMediaItem)) {
            currentMediaItem = sapiMediaItem;
            setHasBestBitmap(false);
        }
    }

    /**
     * Clears the current media item of this presentation.
     *
     * @param video to load
     */
    @Deprecated
    public void updatePresentationWithYVideo(YVideo video) {
        // The video argument is not used; this only clears the current item and allows a new
        // poster to load.
        currentMediaItem = null;
        setHasBestBitmap(false);
    }

    /**
     * A presentation can be active or dormant as it is being prepared from a YVideoPlayer.
     * It can go into an error state if things go wrong.It can be completed to indicate you
     * just finished watching a video.
     * <p/>
     * This information is only presentation-scoped and is separate from the view state or
     * transition state.
     *
     * @param state to transition to
     */
    protected void onContentStateChanged(int state, int oldState) {
        for (PresentationListener listener : mPresentationListeners) {
            listener.onContentStateChanged(this, state, oldState);
        }
    }

    /**
     * Returns current content state
     *
     * @return CONTENT_STATE_UNINITIALIZED,
     * CONTENT_STATE_ACTIVE,
     * CONTENT_STATE_DORMANT,
     * CONTENT_STATE_ERROR,
     * CONTENT_STATE_COMPLETE
     */
    public int getContentState() {
        return mContentState;
    }

    protected void enterContentState(int state) {
        // Listeners are notified only on an actual change, with the old state for comparison.
        if (mContentState != state) {
            int oldState = mContentState;
            mContentState = state;
            onContentStateChanged(mContentState, oldState);
        }
    }

    /**
     * API to pause or resume a presentation.
     *
     * @param isActive false pauses the main content sink,
     *                 true resumes it
     */
    public void setIsActive(boolean isActive) {
        // Repeated calls with the same value do nothing, so the sink is paused or resumed at most
        // once per change.
        if (mIsActive == isActive) {
            return;
        }

        mIsActive = isActive;
        // The sink is paused or resumed before the listener is told, so the listener sees the new
        // sink state.
        if (mIsActive) {
            onResume();
        } else {
            onPause();
        }
        ActiveStateListener activeStateListener = getActiveStateListener();
        if (activeStateListener != null) {
            activeStateListener.onActiveStateChanged(mIsActive);
        }
    }

    public void setPopOutVisible(boolean visible) {
        // The button is created lazily, so the container must be set before it is first shown.
        // Hiding before it exists does nothing.
        if (mPopoutPlayButton == null && !visible) return;
        if (mPopoutPlayButton == null) {
            mPopoutPlayButton = new AppCompatImageView(getContainer().getContext());
            mPopoutPlayButton.setImageResource(R.drawable.yahoo_videosdk_icon_overlay_play);
            // The button is square, using the same size for width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) StringUtils.getPlayButtonSize(getContainer().getContext()), (int) StringUtils.getPlayButtonSize(getContainer().getContext()));
            params.gravity = Gravity.CENTER;
            mPopoutPlayButton.setLayoutParams(params);
            getContainer().addView(mPopoutPlayButton);
        }
        mPopoutPlayButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setCastOverlay(boolean visible, String message, boolean fullMode, Bitmap bitmap) {
        if (mCastTextMessage == null && !visible) return;
        Button stopCastingButton = null;
        // The overlay is inflated only once; the bitmap and the full-mode styling are applied only
        // on that first call, and later calls only update text, click handling and visibility.
        if (mCastOverlay == null) {
            mCastOverlay = (FrameLayout)LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_overlay_cast, getContainer(), false);

            AppCompatImageView imageView = mCastOverlay.findViewById(R.id.yahoo_videosdk_image);
            imageView.setImageBitmap(bitmap);
            mCastTextMessage = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_cast_message);

            mediaRouteButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_chrome_cast);
            // full layout settings
            if (fullMode) {
                PercentRelativeLayout castRelativeLayout = mCastOverlay.findViewById(R.id.yahoo_videosdk_cast_relative_layout);
                castRelativeLayout.setGravity(Gravity.CENTER);
                Typeface tfBold = Typeface.defaultFromStyle(Typeface.BOLD);
                mCastTextMessage.setTypeface(tfBold);
                mCastTextMessage.setMaxLines(2);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(mCastTextMessage, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                int minSizeInSp = 16;
                int maxSizeInSp = 250;
                int granularity = 1;
                // In full mode the message auto-sizes uniformly between 16sp and 250sp in 1sp
                // steps over at most two lines.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mCastTextMessage, minSizeInSp, maxSizeInSp, granularity, 0);
            }
            getContainer().addView(mCastOverlay);

            stopCastingButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting);
            stopCastingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (YVideoSdk.getInstance().getCastPopoutManager().hasPopout()) {
                        YVideoSdk.getInstance().getCastPopoutManager().dismissAfterStopCasting();
                    }
                }
            });
        }
        if (getPlayer() != null && getPlayer().getVideoInfo() != null &&
                getPlayer().getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
            SapiMediaItem mediaItem = (SapiMediaItem) getPlayer().getVideoInfo().getMediaItem();
            // Tapping the overlay opens the cast route picker only for a castable SAPI media item.
            if (mediaItem != null && mediaItem.getIsCastable()) {
                CastManager.getInstance().associateCastButton(mediaRouteButton);
                mCastOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mediaRouteButton.performClick();
                    }
                });
            }
        }

        mCastTextMessage.setText(message);
        if (stopCastingButton == null) {
            stopCastingButton = mCastOverlay.findViewById(R.id.yahoo_videosdk_text_stop_casting);
        }
        // Full mode shows the stop-casting button and hides the route button; otherwise the
        // reverse.
        stopCastingButton.setVisibility(fullMode ? View.VISIBLE : View.GONE);

        mediaRouteButton.setVisibility(fullMode? View.GONE: View.VISIBLE);
        mCastOverlay.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);

    }

    public void destroy() {
        // An in-flight poster load is cancelled so its callback does not reach a destroyed
        // presentation.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        removeOnLayoutChangeListener();
        imageLoader = null;
        mPresentationControlListener = null;
        mActiveStateListener = null;
        // Detach this presentation from the player
        if (mPlayer != null) {
            // The player is told to drop this presentation while mPlayer is still set.
            mPlayer.clearPresentation(this);
        }

        if (isDebugOverlayInitialized()) {
            releaseDebugOverlay();
        }

        mPlayer = null;
        mTransitioningFrom = null;

        // This must run before the neighbour fields are cleared below, because it reads them.
        adjustPrevNextChainForDestroy();
        mTransitioningTo = null;
        mPrevPresentation = null;
        mNextPresentation = null;
        mContainer = null;
        // Clearing the listeners here also makes later wasPoppedTo calls have no one to notify.
        mPresentationListeners.clear();
        if (mMainContentSink != null) {
            mMainContentSink.destroy();
        }
        mMainContentSink = null;
        mWasDestroyed = true;
        mContext = null;
        // Removes the most recently registered cast playback listener, or null if none was
        // registered.
        unregisterCastPlaybackListener();
    }

    private void adjustPrevNextChainForDestroy() {
        // If this presentation has both neighbours, link them to each other so the chain stays intact;
        // otherwise clear the neighbour's pointer back to this presentation.
        if (mPrevPresentation != null && mNextPresentation != null) {
            mPrevPresentation.mNextPresentation = mNextPresentation;
            mNextPresentation.mPrevPresentation = mPrevPresentation;
        } else {
            if (mPrevPresentation != null) {
                mPrevPresentation.mNextPresentation = null;
            }
            if (mNextPresentation != null) {
                mNextPresentation.mPrevPresentation = null;
            }
        }
    }

    /**
     * Gets a value indicating whether this VideoPresentation is considered active at present.
     *
     * @return a value indicating whether this VideoPresentation is active
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Gets the Container for this VideoPresentation.  Note that this value may not have
     * been set yet.
     *
     * @return Container that this VideoPresentation binds to media rendering
     */
    public FrameLayout getContainer() {
        return mContainer;
    }

    private void removeOnLayoutChangeListener() {
        if (mContainer != null) {
            if (onLayoutChangeListener != null) {
                mContainer.removeOnLayoutChangeListener(onLayoutChangeListener);
                onLayoutChangeListener = null;
            }
        }
    }

    /**
     * Sets the Container for this VideoPresentation.
     *
     * @param container Container that this VideoPresentation binds to media rendering
     */
    public void setContainer(FrameLayout container) {
        // The layout listener is removed from the old container before it is replaced.
        removeOnLayoutChangeListener();
        mContainer = container;

        Log.d(TAG, "setting container to:" + mContainer);
        mYAccessibilityUtilImpl.setContentDescriptionVideo(mContainer);

        // container must not be null. A single tap goes to the control listener; a two-finger long
        // press creates the debug overlay on first use and shows it.
        container.setOnTouchListener(new ContainerTouchListener() {
            @Override
            public void onSingleTap() {
                Log.d(TAG, "onSingleTap" + String.valueOf(mContainer));
                if (mPresentationControlListener != null) {
                    mPresentationControlListener.onClick();
                }
            }

            @Override
            public void onDoubleFingerLongPress() {
                Log.d(TAG, "onDoubleFingerLongPress" + String.valueOf(mContainer));
                if (currentDebugOverlay == null) {
                    initializeDebugOverlay();
                }
                showDebugOverlay();
            }
        });
    }

    public void initializeDebugOverlay() {
        currentDebugOverlay = new DebugOverlayFactory().getDebugOverlay();
        currentDebugOverlay.enable(getContext());
        setupDebugOverlay();
    }

    private void setupDebugOverlay() {
        // Needs a player; without a media player the overlay is enabled but not attached.
        if (hasMediaPlayer()) {
            currentDebugOverlay.attachToVDMSPlayer(getPlayer().getMediaPlayer());
            currentDebugOverlay.onInitialValues(
                    getPlayer().getMediaPlayer().getCurrentObservedBitRateBps(),
                    getPlayer().getMediaPlayer().getCurrentIndicatedBitRateBps(),
                    getPlayer().getMediaPlayer().getBufferedDurationMs(),
                    getPlayer().getMediaPlayer().getCurrentMediaItem());
        }
    }

    public void showDebugOverlay() {
        // The overlay must have been initialized first.
        currentDebugOverlay.onShow();
    }

    public boolean isDebugOverlayInitialized() {
        return currentDebugOverlay != null;
    }

    public boolean isDebugOverlayVisible() {
        return currentDebugOverlay.isVisible();
    }

    public void removeDebugOverlayListener() {
        if (hasMediaPlayer()) {
            currentDebugOverlay.detachFromVDMSPlayer(getPlayer().getMediaPlayer());
        }
    }

    public void hideDebugOverlay() {
        currentDebugOverlay.onHide();
        // Also clears the shared flag that says the overlay should be shown.
        DebugOverlayShowHelper.setShouldShowOverlay(false);
    }

    public void releaseDebugOverlay() {
        currentDebugOverlay.onRelease();
    }


    public void setPoppingByBackButton(boolean pop) {
        mPoppedByBackButton = pop;
    }

    public boolean wasPoppedByBackButton() {
        return mPoppedByBackButton;
    }

    /**
     * Requests focus for any surfaces that may currently be active on the presentation.
     */
    public void requestFocus() {
        // No-op by default.
    }

    /**
     * Sets the video scale type for content rendered through this VideoPresentation.
     *
     * This method is deprecated. Please use setVideoScaleType(int scaleType) instead
     *
     * @param scaleType {@link ImageView.ScaleType} to apply to this presentation's content rendering
     */
    @Deprecated
    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setVideoScaleType(int scaleType) {
        // With no sink, the scale type is not applied or stored.
        if (null != mMainContentSink) {
            mMainContentSink.setVideoScaleType(scaleType);
        }
    }

    /**
     * Sets the image scale type for image content rendered through this VideoPresentation.
     *
     * This method is deprecated. Please use setImageScaleType(int scaleType) instead
     * @param scaleType {@link ImageView.ScaleType} to apply to this presentation's content rendering
     */
    @Deprecated
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        setImageScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setImageScaleType(int scaleType) {
        if (null != mMainContentSink) {
            mMainContentSink.setImageScaleType(scaleType);
        }
    }

    /**
     * Set whether this presentation will autoplay
     */
    public void setWillAutoplay(boolean autoplay) {
        mWillAutoPlay = autoplay;
    }

    /**
     * Get whether this presentation will autoplay
     */
    public boolean isAutoPlay() {
        return mWillAutoPlay;
    }

    /**
     * Set whether this Presentation supports content continuously playing from starting media item.
     */
    public void setContinuousPlayEnabled(boolean enable) {
        mContinuousPlayEnabled = enable;
    }

    /**
     * Get whether this Presentation supports content continuously playing from starting media item.
     */
    public boolean isContinuousPlayEnabled() {
        return mContinuousPlayEnabled;
    }

    /**
     * Set whether this Presentation should pop out automatically.
     */
    public void setAutoPopOut(boolean value) {
        mAutoPopOut = value;
    }

    /**
     * Get whether this Presentation should pop out automatically.
     */
    public boolean shouldAutoPopOut() {
        return mAutoPopOut;
    }

    /**
     *  set whether this Presentation should pop back to or return to
     *  (i.e. moving the popout video back to its original container)
     */
    public void setShouldPopBack(boolean value) {
        shouldPopBack = value;
    }

    /**
     * get whether this Presentation should pop back to or return to
     * (i.e. moving the popout video back to its original container)
     */
    public boolean shouldPopBack() {
        return shouldPopBack;
    }

    /**
     *  set whether to cast
     */
    public void setShouldCast(boolean value) {
        shouldCast = value;
    }

    /**
     * get whether to cast
     */
    public boolean shouldCast() {
        return shouldCast;
    }

    /**
     *  Loads the poster image for a presentation.
     */
    @Override
    public void setPosterUrl(String poster) {
        // Once the best bitmap is set, poster requests are skipped until the media item changes.
        if (hasBestBitmap()) {
            return;
        }
        // Without an image loader, which needs a non-null context, or without a sink to show the
        // image, nothing is loaded.
        if (imageLoader == null || getMainContentSink() == null) {
            return;
        }

        // Only the latest request may deliver an image, so any pending one is cancelled before a
        // new one starts.
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        // An empty poster falls back to the current media item's metadata poster URL. If that is
        // also missing, nothing new is loaded and any earlier request stays cancelled.
        if (!TextUtils.isEmpty(poster)) {
            imageRequest = imageLoader.loadBitmap(poster, this);
        } else {
            final YVideoToolbox player = getPlayer();
            if (player == null || player.getVideoInfo() == null) {
                return;
            }

            MediaItem mediaItem = player.getVideoInfo().getMediaItem();
            if (mediaItem == null || mediaItem.getMetaData() == null) {
                return;
            }
            final String imageUrl = mediaItem.getMetaData().getPosterUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            imageRequest = imageLoader.loadBitmap(imageUrl, this);
        }
    }

    /**
     * Called when image loading is successful
     * @param image
     */
    @Override
    public void onLoadingComplete(String imageUri, Bitmap image) {
        // Without a sink the image is dropped and the pending request is left as it was.
        if (getMainContentSink() == null) return;

        imageRequest = null;
        getMainContentSink().setFallbackPlaceholderImage(image, true);
    }

    /**
     * Called when image loading fails
     */
    @Override
    public void onLoadFailed(Exception e) {
        if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
            YCrashManager.logHandledException(e);
        }
        imageRequest = null;
    }

    public String getLightboxVideosMode() {
        return mLightboxVideosMode;
    }

    public void setLightboxVideosMode(String mode) {
        mLightboxVideosMode = mode;
    }

    public SapiMediaItem getCurrentMediaItem() {
        return currentMediaItem;
    }
}
