/*
 * Tracks the play, loading and casting state of one video view endpoint and reports every change
 * to registered listeners. Player callbacks come in through three inner relays (metadata, playback
 * events, QoS), which map them onto enterPlayState and enterLoadingState; those two fire
 * onPlayStateChanged and onLoadingStateChanged only when the value really changes, and these fan
 * out to each Listener. setConnected derives a starting play state from the TransportController
 * and pushes the audio and caption settings to the ContentController. Caption enablement is
 * recomputed from the chosen mode, the system setting, the fader and mute. A PlaybackSurface
 * belongs to one sink at a time and can be handed to another sink with transitionSurfaceFrom.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.dratemex.mobile.client.android.player.ui.captions.SystemCaptioningSupport;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.VideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Subclasses supply the placeholder images, container view, attached and ad sinks, multi-audio
 * handling and saved-state restore. This base class owns the state machine, listener dispatch,
 * caption logic and surface bookkeeping.
 */
public abstract class VideoSink {

    /**
     * Content types are bit flags meant to be combined in mContentMask, so CONTENT_TYPE_MAIN |
     * CONTENT_TYPE_AD gives 3.
     */
    public static final int CONTENT_TYPE_MAIN = 0x1;
    public static final int CONTENT_TYPE_AD = 0x1 << 1;

    /**
     * Each UNINITIALIZED constant is 0, the default int value, so a new sink starts in that load,
     * play and cast state until something changes it.
     */
    public static final int LOAD_STATE_UNINITIALIZED = 0;
    public static final int LOAD_STATE_NOT_LOADING = 1;
    public static final int LOAD_STATE_LOADING = 2;

    public static final int PLAY_STATE_UNINITIALIZED = 0;
    public static final int PLAY_STATE_PRE_PLAY = 1;
    public static final int PLAY_STATE_STARTING = 2;
    public static final int PLAY_STATE_PLAYING = 3;
    public static final int PLAY_STATE_PAUSED = 4;
    public static final int PLAY_STATE_POST_PLAY = 5;
    public static final int PLAY_STATE_ERROR = 6;

    public static final int CAST_STATE_UNINITIALIZED = 0;
    public static final int CAST_STATE_CASTING = 1;
    public static final int CAST_STATE_POST_CAST = 2;
    public static final int CAST_STATE_ERROR = 3;

    private static final String TAG = VideoSink.class.getSimpleName();

    /**
     * Modes read by the switch in updateCaptioningState; the default mode value 0 is
     * CAPTIONS_SYSTEM.
     */
    public static final int CAPTIONS_SYSTEM = 0;
    public static final int CAPTIONS_MUTED = 1;
    public static final int CAPTIONS_MUTED_OR_SYSTEM = 2;
    public static final int CAPTIONS_ON = 3;
    public static final int CAPTIONS_OFF = 4;
    private TransportController mTransportController;
    private ContentController mContentController;
    private VideoPresentationInstrumentationListener mInstrumentationListener;
    private int mSinkCaptionsEnablement;
    /**
     * Computed result of updateCaptioningState; it is changed only through
     * internalSetCaptionsEnabled.
     */
    private boolean mCaptionsEnabled;

    public void setContentSink(final VideoSink sink) {
        this.contentSink = sink;
    }

    /**
     * Of the system captioning callbacks, only a change to the enabled flag affects this sink. The
     * others are deliberately empty.
     */
    class SystemCaptioningListener implements SystemCaptioningSupport.Listener {

        @Override
        public void onUserStyleChanged(final CaptionStyleCompat userStyle) {
        }

        @Override
        public void onEnabledChanged(final boolean enabled) {
            // CAPTIONS_SYSTEM and CAPTIONS_MUTED_OR_SYSTEM read the system enabled flag, so the
            // result is recomputed before the new value is reported to instrumentation.
            VideoSink.this.updateCaptioningState();

            if (mInstrumentationListener != null) {
                mInstrumentationListener.isClosedCaptionEnabled(enabled);
            }
        }

        @Override
        public void onFontScaleChanged(final float fontScale) {
        }

        @Override
        public void onLocaleChanged(final Locale locale) {
        }

    }

    /**
     * Whether the content has captions gates every caption mode, so a change in availability
     * triggers a recompute.
     */
    class MetaDataRelay extends VideoMetadataListener.Base {
        @Override
        public void onClosedCaptionsAvailable(final boolean available) {
            super.onClosedCaptionsAvailable(available);
            VideoSink.this.updateCaptioningState();

            if (mInstrumentationListener != null) {
                mInstrumentationListener.isClosedCaptionAvailable(available);
            }
        }

    }

    /**
     * Maps player lifecycle callbacks onto the sink's play and loading states. PLAYING is entered
     * only from onFrame, once a frame has rendered; the other callbacks stop at STARTING or
     * PAUSED.
     */
    class PlaybackEventRelay extends PlaybackEventListener.Base {

        public void onInitialized() {
            super.onInitialized();

            // A missing transport controller falls through both checks and ends in PRE_PLAY.
            final TransportController transportController = VideoSink.this.getTransportController();

            if (transportController != null && (transportController.isPlaying() || transportController.willPlayWhenReady())) {
                VideoSink.this.enterPlayState(PLAY_STATE_STARTING);
            } else if (transportController != null && transportController.isPaused()) {
                VideoSink.this.enterPlayState(PLAY_STATE_PAUSED);
            } else {
                VideoSink.this.enterPlayState(PLAY_STATE_PRE_PLAY);
            }

            // However initialization ended, the sink is no longer loading.
            VideoSink.this.enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        @Override
        public void onPreparing() {
            super.onPreparing();

            final TransportController transportController = VideoSink.this.getTransportController();

            // Preparation moves the sink to STARTING only when playback will begin automatically;
            // otherwise the play state is left as it was.
            if (transportController != null && transportController.willPlayWhenReady()) {
                VideoSink.this.enterPlayState(PLAY_STATE_STARTING);
            }
        }

        public void onPrepared() {
            super.onPrepared();

            VideoSink.this.updateCaptioningState();

            final TransportController transportController = VideoSink.this.getTransportController();
            // A prepared player that will not start on its own is shown as PAUSED.
            if (transportController != null && !transportController.willPlayWhenReady()) {
                VideoSink.this.enterPlayState(PLAY_STATE_PAUSED);
            }
        }

        public void onPlaying() {
            super.onPlaying();

            // A sink already PLAYING is not moved back to STARTING, and a PAUSED sink stays
            // paused. In both cases the flag below lets the next rendered frame promote it to
            // PLAYING.
            if (VideoSink.this.getPlayState() != PLAY_STATE_PLAYING && VideoSink.this.getPlayState() != PLAY_STATE_PAUSED) {
                VideoSink.this.enterPlayState(PLAY_STATE_STARTING);
            }

            mWaitingForFirstFrame = true;
        }

        public void onPaused() {
            super.onPaused();

            // Only an active sink (STARTING or PLAYING) becomes PAUSED; PRE_PLAY, POST_PLAY and
            // ERROR are left as they are.
            if (VideoSink.this.getPlayState() == PLAY_STATE_PLAYING || VideoSink.this.getPlayState() == PLAY_STATE_STARTING) {
                VideoSink.this.enterPlayState(PLAY_STATE_PAUSED);
            }
        }

        @Override
        public void onFrame() {
            super.onFrame();

            // The subclass frame hook runs for every frame, even those ignored below.
            VideoSink.this.onFrame();

            // Ignore frame updates that arrive while the player is not playing.
            if (getPresentation() != null &&
                getPresentation().getPlayer() != null &&
                !getPresentation().getPlayer().isPlaying())
            {
                // If the presentation or its player is null, the check does not apply and the
                // frame is still processed.
                return;
            }

            // First frame after onPlaying or onConnected: promote STARTING or PAUSED to PLAYING.
            // For example, onPlaying while PAUSED keeps PAUSED and sets the flag; the next frame
            // from a playing player moves to PLAYING.
            if (mWaitingForFirstFrame) {
                mWaitingForFirstFrame = false;
                if (VideoSink.this.getPlayState() == PLAY_STATE_STARTING
                    ||VideoSink.this.getPlayState() == PLAY_STATE_PAUSED) {

                    VideoSink.this.enterPlayState(PLAY_STATE_PLAYING);
                }
            } else {
                // Later frames promote only a STARTING sink, and only while no placeholder image
                // is set; with a placeholder present it stays STARTING.
                if (VideoSink.this.getPlayState() == PLAY_STATE_STARTING
                    && VideoSink.this.getPlaceholderImage() == null) {

                    VideoSink.this.enterPlayState(PLAY_STATE_PLAYING);
                }
            }
        }

        public void onPlayComplete() {
            super.onPlayComplete();

            // Loading is cleared before the play state changes, so listeners see the loading
            // change first.
            VideoSink.this.enterLoadingState(LOAD_STATE_NOT_LOADING);
            VideoSink.this.enterPlayState(PLAY_STATE_POST_PLAY);
        }

        public void onPlaybackFatalErrorEncountered(final String errorCode, final String description) {
            super.onPlaybackFatalErrorEncountered(errorCode, description);

            VideoSink.this.enterLoadingState(LOAD_STATE_NOT_LOADING);
            VideoSink.this.enterPlayState(PLAY_STATE_ERROR);
        }

        public void onPlaybackNonFatalErrorEncountered(final String errorCode, final String description) {
            super.onPlaybackNonFatalErrorEncountered(errorCode, description);

            // A non-fatal error with code "50" (compared ignoring case) leaves both states
            // unchanged. Every other code is handled like a fatal error.
            if ("50".equalsIgnoreCase(errorCode)) {
                return;
            }
            VideoSink.this.enterLoadingState(LOAD_STATE_NOT_LOADING);
            VideoSink.this.enterPlayState(PLAY_STATE_ERROR);
        }

        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();

            // During a retry the sink reports LOADING while its play state stays ERROR.
            VideoSink.this.enterLoadingState(LOAD_STATE_LOADING);
            VideoSink.this.enterPlayState(PLAY_STATE_ERROR);

        }
    }

    /**
     * Buffering and seeking only switch the loading state on and off; the play state is untouched.
     */
    class QosEventRelay extends QoSEventListener.Base {

        public void onBufferStart() {
            super.onBufferStart();
            VideoSink.this.enterLoadingState(LOAD_STATE_LOADING);
        }

        public void onBufferComplete() {
            super.onBufferComplete();
            VideoSink.this.enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        public void onSeekStart(final long sourceTime, final long targetTime) {
            super.onSeekStart(sourceTime, targetTime);
            VideoSink.this.enterLoadingState(LOAD_STATE_LOADING);
        }

        public void onSeekComplete(final long position) {
            super.onSeekComplete(position);
            VideoSink.this.enterLoadingState(LOAD_STATE_NOT_LOADING);
        }
    }

    /**
     * Callbacks a sink sends to its observers. Each receives the sink itself so that one listener
     * can serve several sinks.
     */
    public static interface Listener {

        public void onPlayStateChanged(final VideoSink sink, final int playState, final int previousPlayState);

        public void onLoadingStateChanged(final VideoSink sink, final int loadingState, final int previousLoadingState);

        public void onConnected(final VideoSink sink);

        public void onDisconnected(final VideoSink sink);

        public void onMultiAudioTrackClicked();

        public void onWillLoseSurface(final VideoSink sink, final PlaybackSurface surface);

        /**
         * No-op adapter, so a listener can override only the callbacks it needs.
         */
        public static class Base implements Listener {

            @Override
            public void onPlayStateChanged(VideoSink sink, int playState, int previousPlayState) {
            }

            @Override
            public void onLoadingStateChanged(VideoSink sink, int loadingState, int previousLoadingState) {
            }

            @Override
            public void onConnected(final VideoSink sink) {
            }

            @Override
            public void onDisconnected(final VideoSink sink) {
            }

            @Override
            public void onMultiAudioTrackClicked() {
            }

            @Override
            public void onWillLoseSurface(final VideoSink sink, final PlaybackSurface surface) {
            }
        }
    }

    /**
     * Set by transitionSurfaceFrom and cleared by the next onConnected. This stops onConnected
     * from overwriting the state copied from the previous sink.
     */
    private boolean mTransitionedSurface = false;
    /**
     * Stored for subclasses; this class only assigns it.
     */
    protected FallbackImageRequestListener fallbackImageRequestListener;

    private CueListener mCueListener;
    /** Presentation this sink is currently associated with. */
    protected VideoPresentation mPresentation;
    private PlaybackSurface mPlaybackSurface;

    /**
     * Bitmask of CONTENT_TYPE_* flags this sink accepts, returned by getAcceptedContentTypes.
     */
    protected int mContentMask;

    // Sink connection status, is the sink connected to the media content.
    protected boolean mConnected;

    // State of the player playback for this sink.
    private int mPlayState;

    // State of the loading for the player for this sink.
    private int mLoadState;

    // Current casting state of the player for this sink.
    private int mCastState;

    /**
     * Set by onPlaying and by onConnected when the player is already playing. Cleared by the first
     * frame that arrives while the player is playing.
     */
    private boolean mWaitingForFirstFrame = false;

    private SystemCaptioningSupport mSystemCaptioningSupport;

    protected VideoSink contentSink = null;

    /**
     * Fader level pushed to the content controller. A value of exactly 0 counts as muted for the
     * caption modes.
     */
    private float mAudioFader = 1.0f;
    
    /**
     * Public field; writing it directly skips updateAudioState, while setMuted pushes the value.
     */
    public boolean isMuted = false;

    /**
     * Scale type codes applied to every surface attached in setPlaybackSurface; they change
     * through the setVideoScaleType and setImageScaleType methods.
     */
    private int mVideoScaleType = 4;
    private int mImageScaleType = 6;

    /**
     * Duplicate registrations are ignored. Dispatch loops iterate a snapshot, so a listener may
     * register or unregister during a callback without breaking the loop.
     */
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    public float getAudioFaderLevel() {
        return mAudioFader;
    }

    public boolean getIsMuted() {
        return isMuted;
    }

    /**
     * Returns true only when the stored value actually changed. updateCaptioningState ignores the
     * result, but an override can use it to react to real changes.
     */
    protected boolean internalSetCaptionsEnabled(final boolean captionsEnabled) {
        if (mCaptionsEnabled != captionsEnabled) {
            mCaptionsEnabled = captionsEnabled;
            return true;
        }

        return false;
    }

    /**
     * The new mode takes effect at once because captions are recomputed right away.
     */
    public void setCaptioningMode(final int sinkCaptionsEnablement) {
        mSinkCaptionsEnablement = sinkCaptionsEnablement;
        updateCaptioningState();
    }

    public boolean getCaptionsEnabled() {
        return mCaptionsEnabled;
    }

    /**
     * Exact float comparison; the controller is updated only when the level differs from the
     * stored one.
     */
    public void setAudioFaderLevel(final float audioFader) {
        if (mAudioFader != audioFader) {
            mAudioFader = audioFader;
            updateAudioState();
        }
    }
    
    /**
     * Unlike the fader setter, this pushes to the controller even if the value is unchanged.
     */
    public void setMuted(boolean isMuted) {
    	this.isMuted = isMuted;
        updateAudioState();
    }

    /**
     * Values set while disconnected are kept and pushed later by onConnected. A connected sink is
     * expected to have a content controller.
     */
    private void updateAudioState() {
        if (isConnected()) {
            getContentController().setAudioFaderLevel(mAudioFader);
            getContentController().setMuted(this.isMuted);
        }
    }

    /**
     * Each relay is created once per sink; the getters below always return these same instances to
     * the player side.
     */
    private MetaDataRelay mMetaDataRelay = new MetaDataRelay();
    private PlaybackEventRelay mPlaybackEventRelay = new PlaybackEventRelay();
    private QosEventRelay mQosEventRelay = new QosEventRelay();

    /**
     * Forwards only validity changes and impending destruction; the other surface callbacks are
     * ignored.
     */
    private final PlaybackSurface.Listener mSurfaceListener = new PlaybackSurface.Listener() {

        @Override
        public void onValidityChanged(final boolean valid) {
            VideoSink.this.onSurfaceValidityChanged(valid);
        }

        @Override
        public void onSurfacesCreated(final Surface[] surfaces) {

        }

        @Override
        public void onSurfacesUpdated(final Surface[] surfaces) {

        }

        @Override
        public void onSurfacesDestroyed(final Surface[] surfaces) {
        }

        @Override
        public void onSurfacesWillBeDestroyed(final Surface[] surface) {
            VideoSink.this.onSurfaceWillBeDestroyed();
        }
    };

    public void registerListener(final Listener listener) {
        mListeners.add(listener);
    }

    public boolean unregisterListener(final Listener listener) {
        return mListeners.remove(listener);
    }

    /**
     * The presentation must be non-null because its context is read here.
     * createSystemCaptioningSupport is overridable and runs during construction, so an override
     * cannot rely on subclass fields, which are not yet initialized.
     */
    public VideoSink(final int contentMask, final VideoPresentation presentation) {
        mContentMask = contentMask;
        mPresentation = presentation;
        mSystemCaptioningSupport = createSystemCaptioningSupport(presentation.getContext());
    }

    protected SystemCaptioningSupport createSystemCaptioningSupport(final Context context) {
        return new SystemCaptioningSupport(context, createSystemCaptioningListener());
    }

    public VideoPresentation getPresentation() {
        return mPresentation;
    }

    public int getAcceptedContentTypes() {
        return mContentMask;
    }

    public abstract VideoSink getAttachedSink(int type);

    public abstract void setAdSink(final VideoSink sink);

    public void setContentController(final ContentController controller) {
        mContentController = controller;
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public void setTransportController(final TransportController controller) {
        mTransportController = controller;
    }

    public TransportController getTransportController() {
        return mTransportController;
    }

    public void setInstrumentationListener(final VideoPresentationInstrumentationListener listener) {
        mInstrumentationListener = listener;
    }

    public VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    protected abstract void applyMultiAudioTracks(final List<MediaTrack> mediaTracks);

    public abstract Bitmap getPlaceholderImage();

    public abstract void setPlaceholderImage(final Bitmap bitmapImage);

    public void setFallbackPlaceholderImage(final Bitmap bitmapImage) {
        setFallbackPlaceholderImage(bitmapImage, false);
    }
    public abstract void setFallbackPlaceholderImage(final Bitmap bitmapImage, final boolean overrideDefault);

    public abstract Bitmap getFallbackPlaceholderImage();

    public abstract View getContainer();

    public VideoMetadataListener getMetadataInterface() {
        return mMetaDataRelay;
    }

    public PlaybackEventListener getPlaybackEventInterface() {
        return mPlaybackEventRelay;
    }

    /**
     * Returns null by default, so callers must handle the absence of a play-time listener unless a
     * subclass overrides this.
     */
    public PlaybackPlayTimeChangedListener getPlaytimeInterface() {
        return null;
    }

    public QoSEventListener getQoSEventInterface() {
        return mQosEventRelay;
    }

    /**
     * The same objects as the interface getters above, typed as their Base classes.
     */
    public VideoMetadataListener.Base getMetadataRelay() {
        return mMetaDataRelay;
    }

    public PlaybackEventListener.Base getPlaybackEventRelay() {
        return mPlaybackEventRelay;
    }

    public QoSEventListener.Base getQosEventRelay() {
        return mQosEventRelay;
    }

    public abstract void applySavedState(YVideoState savedState);

    public CueListener getCueListener() {
        return mCueListener;
    }

    public void setCueListener(final CueListener listener) {
        mCueListener = listener;
    }

    public void hidePlaceholder() {
    }

    /**
     * Hook called by the playback relay on every frame, before any play-state decision.
     */
    protected void onFrame() {
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    /**
     * Moves the surface listener from the old surface to the new one and applies the stored scale
     * types, so a newly attached surface matches the sink's settings. Passing null simply
     * detaches.
     */
    public void setPlaybackSurface(final PlaybackSurface surface) {
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeListener(mSurfaceListener);
        }

        mPlaybackSurface = surface;

        if (mPlaybackSurface != null) {
            mPlaybackSurface.addListener(mSurfaceListener);

            mPlaybackSurface.setVideoScaleType(mVideoScaleType);
            mPlaybackSurface.setImageScaleType(mImageScaleType);
        }
    }

    /**
     * Clears only the playback surface.
     */
    public void clearPlaybackSurface() {
        setPlaybackSurface(null);
    }

    /**
     * Called when the validity of the playback surface changes.
     */
    public void onSurfaceValidityChanged(final boolean surfaceValid) {
    }

    /**
     * Takes the surface from the other sink, which detaches it there, then copies its loading and
     * play state (firing this sink's listeners), attaches the surface and copies the placeholder.
     * The flag makes the next onConnected keep the copied state.
     */
    public void transitionSurfaceFrom(final VideoSink sink) {
        mTransitionedSurface = true;

        final PlaybackSurface surface = sink.removeSurfaceForTransition();

        enterLoadingState(sink.getLoadingState());
        enterPlayState(sink.getPlayState());
        setPlaybackSurface(surface);
        setPlaceholderImage(sink.getPlaceholderImage());
    }

    /**
     * Returns null when no surface is attached. Otherwise the surface is unhooked and detached, so
     * this sink gets no further surface callbacks.
     */
    public PlaybackSurface removeSurfaceForTransition() {
        PlaybackSurface surface = null;

        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeListener(mSurfaceListener);
            mPlaybackSurface.detach();

            surface = mPlaybackSurface;

            mPlaybackSurface = null;
        }

        return surface;
    }

    /**
     * Repeated values are ignored; two buffer-start events in a row notify listeners only once.
     */
    protected void enterLoadingState(final int loadState) {
        final int previousLoadState = mLoadState;

        if (loadState == previousLoadState) {
            return;
        }

        mLoadState = loadState;

        onLoadingStateChanged(mLoadState, previousLoadState);
    }

    /**
     * Same-state calls are ignored, so listeners never see playState equal to previousPlayState.
     */
    protected void enterPlayState(final int playState) {
        final int previousPlayState = mPlayState;

        if (playState == previousPlayState) {
            return;
        }

        mPlayState = playState;

        onPlayStateChanged(mPlayState, previousPlayState);
    }

    public int getPlayState() {
        return mPlayState;
    }

    public int getCastState() {
        return mCastState;
    }

    public boolean isCasting() {
        return mCastState == CAST_STATE_CASTING;
    }

    /**
     * Public and overridable; the base implementation only fans the change out to listeners.
     */
    public void onPlayStateChanged(final int playState, final int previousPlayState) {
        for (final Listener l : mListeners) {
            l.onPlayStateChanged(this, playState, previousPlayState);
        }
    }

    public int getLoadingState() {
        return mLoadState;
    }

    public void onLoadingStateChanged(final int loadingState, final int previousLoadingState) {
        for (final Listener l : mListeners) {
            l.onLoadingStateChanged(this, loadingState, previousLoadingState);
        }
    }

    /**
     * Gives listeners the surface that is about to be lost while this sink still references it.
     */
    public void onSurfaceWillBeDestroyed() {
        for (final Listener l : mListeners) {
            l.onWillLoseSurface(this, mPlaybackSurface);
        }
    }

    /**
     * Listeners are notified first, then a starting play state is derived in priority order:
     * transitioned, error code, paused, playing, will play when ready, else PRE_PLAY. For example,
     * a controller that is both paused and playing yields PAUSED. A transport controller must be
     * set unless the surface was transitioned.
     */
    protected void onConnected() {
        for (final Listener l : mListeners) {
            l.onConnected(this);
        }

        final TransportController transportController = getTransportController();
        if (mTransitionedSurface) {
            // Ensure the flag is reset.
            mTransitionedSurface = false;
        } else if (transportController.getErrorCode() != 0) {
            enterPlayState(PLAY_STATE_ERROR);
        } else if (transportController.isPaused()) {
            enterPlayState(PLAY_STATE_PAUSED);
        } else if (transportController.isPlaying()) {
            enterPlayState(PLAY_STATE_STARTING);
            // Only this branch arms first-frame promotion; the will-play-when-ready branch waits
            // for onPlaying to arm it.
            mWaitingForFirstFrame = true;
        } else if (transportController.willPlayWhenReady()) {
            enterPlayState(PLAY_STATE_STARTING);
        } else {
            enterPlayState(PLAY_STATE_PRE_PLAY);
        }

        // Pushes audio and caption settings now that the connection is live.
        updateAudioState();
        updateCaptioningState();
    }

    protected void onDisconnected() {
        for (final Listener l : mListeners) {
            l.onDisconnected(this);
        }

        // Not connected, so this always turns captions off.
        updateCaptioningState();
    }

    /**
     * Only real transitions fire; calling setConnected(true) twice connects once.
     */
    public void setConnected(final boolean connected) {
        if (mConnected != connected) {
            mConnected = connected;
            if (mConnected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
    }

    /**
     * onPause and onResume forward host lifecycle events to the system captioning support.
     */
    public void onPause() {
        mSystemCaptioningSupport.onPause();
    }

    public void onResume() {
        mSystemCaptioningSupport.onResume();
    }

    public SystemCaptioningSupport getSystemCaptioningSupport() {
        return mSystemCaptioningSupport;
    }

    /**
     * Captions are on only when connected and the content has captions; then the mode decides. For
     * example, CAPTIONS_MUTED_OR_SYSTEM with system captions off and fader 0 gives true. An
     * unknown mode is logged and leaves captions false.
     */
    protected void updateCaptioningState() {
        boolean captionsEnabled = false;
        
        if (isConnected()) {
            if (getContentController().hasCaptions()) {
                switch (mSinkCaptionsEnablement) {
                    case CAPTIONS_SYSTEM:
                        captionsEnabled = mSystemCaptioningSupport.isEnabled();
                        break;
                    case CAPTIONS_MUTED:
                        captionsEnabled = mAudioFader == 0 || 
                                           getContentController().isMuted();
                        break;
                    case CAPTIONS_MUTED_OR_SYSTEM:
                        captionsEnabled = mSystemCaptioningSupport.isEnabled() || 
                                           mAudioFader == 0 || 
                                           getContentController().isMuted();
                        break;
                    case CAPTIONS_ON:
                        captionsEnabled = true;
                        break;
                    case CAPTIONS_OFF:
                        captionsEnabled = false;
                        break;
                    default:
                        Log.debug(TAG, String.format("Unsupported mSinkCaptionsEnablement=%d in updateCaptioningState()", mSinkCaptionsEnablement));
                }
            }
            
            internalSetCaptionsEnabled(captionsEnabled);
        } else {
            internalSetCaptionsEnabled(false);
        }
    }

    protected SystemCaptioningListener createSystemCaptioningListener() {
        return new SystemCaptioningListener();
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * True only when a surface is attached and reports itself valid.
     */
    public boolean isSurfaceVisible() {
        final PlaybackSurface surface = getPlaybackSurface();

        return surface != null && surface.isValid();
    }

    /**
     * Detaching the surface first stops surface callbacks; clearing the listeners means no further
     * state changes reach observers.
     */
    public void destroy() {
        clearPlaybackSurface();
        mSystemCaptioningSupport.destroy();
        mListeners.clear();

        mPlaybackEventRelay.destroy();
    }

    public void setFallbackImageRequestListener(FallbackImageRequestListener listener) {
        this.fallbackImageRequestListener = listener;
    }

    /**
     * Converts the platform scale type to the measured integer form stored by the sink.
     */
    public void setVideoScaleType(final ImageView.ScaleType imageScaleType) {
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(imageScaleType));
    }

    /**
     * The value is stored even without a surface and is applied by the next setPlaybackSurface.
     */
    public void setVideoScaleType(final int measuredImageScaleType) {
        mVideoScaleType = measuredImageScaleType;

        final PlaybackSurface surface = mPlaybackSurface;

        if (surface != null) {
            surface.setVideoScaleType(mVideoScaleType);
        }
    }

    public void setImageScaleType(final ImageView.ScaleType imageScaleType) {
        setImageScaleType(ScalableViewUtils.convertImageScaleType(imageScaleType));
    }

    public void setImageScaleType(final int measuredImageScaleType) {
        mImageScaleType = measuredImageScaleType;

        final PlaybackSurface surface = mPlaybackSurface;

        if (surface != null) {
            surface.setImageScaleType(measuredImageScaleType);
        }
    }

    /**
     * Converts the stored measured value back to a platform scale type.
     */
    public ImageView.ScaleType getVideoScaleType() {
        return ScalableViewUtils.convertMeasuredScaleType(mVideoScaleType);
    }

    public int getMeasuredVideoScaleType() {
        return mVideoScaleType;
    }

    public ImageView.ScaleType getImageScaleType() {
        return ScalableViewUtils.convertMeasuredScaleType(mImageScaleType);
    }

    public int getMeasuredImageScaleType() {
        return mImageScaleType;
    }

    /**
     * Reports the current system closed caption setting to the instrumentation listener, if one
     * is set. Call after the sink is created and its instrumentation listener has been set.
     */
    public void updateWithInitialCaptionSetting() {
        if(mInstrumentationListener != null && getSystemCaptioningSupport() != null)
            mInstrumentationListener.isClosedCaptionEnabled(getSystemCaptioningSupport().isEnabled());
    }

    /**
     * Returns the live set, not a copy, so changes made here affect later dispatches.
     */
    protected CopyOnWriteArraySet<Listener> getSinkListeners() {
        return mListeners;
    }

}
