/*
 * Builds and owns one ExoPlayer-based video player, choosing at construction between custom and
 * stock adaptive bitrate selection, bandwidth metering and buffering, and wiring in a Widevine DRM
 * session manager and an HTTP client. The constructor resolves three override flags, builds the
 * bandwidth source and load control, attaches a surface listener, picks an OkHttp client and
 * builds the DRM manager, then calls initializePlayer to build the track selector and player and
 * register a listener adapter. Surfaces arrive from PlaybackSurface callbacks into mSurfaces and
 * are pushed to the player whenever one exists. Player callbacks record the first frame, bitrate
 * estimate and video format, and drive a SwitchManagerTimer that periodically feeds buffered
 * duration to the custom adaptive selection. releasePlayer releases the player, surfaces, handler
 * messages, timer and DRM manager, after which the methods that check for a player return early.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.dratemex.bitrate.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.streaming.adaptive.bitrate.ApiRequest;
import com.dratemex.streaming.adaptive.bitrate.DeferredTaskQueue;
import com.dratemex.streaming.adaptive.bitrate.FeedSection;
import com.dratemex.bitrate.SelectedTrack;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.extensions.CustomAbrTrackSelector;
import com.dratemex.mobile.client.android.player.extensions.DataSourceFactoryProvider;
import com.dratemex.mobile.client.android.player.extensions.LazyDefaultDrmSessionManager;
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Extends the listener adapter so one object receives player, DRM, bandwidth and Lightray
 * callbacks; it passes itself as the listener to the DRM manager, the custom bandwidth meter, the
 * adaptive selection factory and the data source provider.
 */
public class SimpleVDMSPlayer extends ExoplayerListenerAdapter {

    /**
     * Public string constants for manifest extensions and track or caption kinds; nothing in this
     * class reads them.
     */
    public static final String EXT_DASH = "mpd";
    public static final String EXT_HLS = "m3u8";
    public static final String TEXT = "text";
    public static final String VTT = "vtt";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String CAE608 = "cea-608";
    private static final String TAG = SimpleVDMSPlayer.class.getSimpleName();

    /**
     * Shared client used when the caller supplies none: 10 s connect and 30 s read timeouts plus
     * the player interceptor; being static, every instance without its own client shares it.
     */
    private static final OkHttpClient DEFAULT_OKHTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .addInterceptor(PlayerOkHttpInterceptor.getInstance().getInterceptor())
            .build();

    /**
     * Static, so it is computed once per process by getUserAgent and reused by every instance.
     */
    private static String userAgent = null;
    /**
     * Created with this object in initializePlayer, added to four listener lists there, and
     * released and removed from them in releasePlayer.
     */
    private SafeExoPlayerListenerAdapter safeExoPlayerListenerAdapter;

    /**
     * Resolved once in the constructor by processAnyOverrideFlag; the chosen bandwidth source is
     * wired into several components, so these must not change afterwards.
     */
    private boolean useCustomAdaption;
    private boolean useCustomBandwidthMeter;
    private boolean useCustomLoadControl;

    protected Handler mainHandler;
    /**
     * Exactly one of bandwidthMeter and bandwidthEstimator is set, depending on
     * useCustomBandwidthMeter; every place needing a meter or TransferListener picks between them
     * by that flag.
     */
    protected DefaultBandwidthMeter bandwidthMeter;
    protected ApiRequest bandwidthEstimator;
    protected DrmSessionManager drmSessionManager;
    protected VDMSExoPlayer player;
    protected MediaSource mMediaSource;

    protected DefaultTrackSelector trackSelector;
    /**
     * Latest value from onBandwidthSample; stays 0 until the first sample arrives.
     */
    protected long estimatedBitrate;
    /**
     * Set true by onRenderedFirstFrame and not reset anywhere in this class.
     */
    protected boolean renderedFirstFrame;
    protected Format videoFormat;

    /**
     * Created on the first onTracksChanged that finds a custom adaptive selection, then retargeted
     * rather than recreated.
     */
    private SwitchManagerTimer switchManagerTimer;

    private Context context;
    private LoadControl loadControl;
    private String drmLicenseUrl;

    protected PlaybackSurface mPlaybackSurface;
    protected PlaybackSurface.Listener mPlaybackSurfaceListener;
    /**
     * Surfaces currently handed to the player; null when none are attached or after clearing.
     */
    private Surface[] mSurfaces;

    /**
     * Kept as Object and cast to LightraySdk only where used, so a value of another type fails at
     * that cast in createDataSourceFactoryProvider or getLightrayMetrics.
     */
    protected Object mLightraySdk;
    private LightrayData lightrayData;
    private OkHttpClient okHttpClient;
    private VideoCacheManager mVideoCacheManager;

    /**
     * Nothing here changes it, so initializePlayer sets playWhenReady to false.
     */
    private boolean shouldAutoPlay = false;
    private boolean lightrayEnabled = false;
    private String lightrayError = null;
    private SelectedTrack abrAnalytics;

    protected int maxBitrateBps = -1;
    /**
     * Flips to true in onDrmKeysLoaded and is never reset.
     */
    protected boolean isContentProtected = false;

    protected PlayerConfig mPlayerConfig;

    /**
     * Leaves every field at its default, so mainHandler, mPlayerConfig and player are null on an
     * instance built this way.
     */
    SimpleVDMSPlayer() {

    }

    /**
     * Order matters: flags first, then the bandwidth source, which the custom load control and DRM
     * data source factory need, then the DRM manager, and initializePlayer last because it
     * consumes all of them.
     */
    public SimpleVDMSPlayer(final Context ctx,
                          PlaybackSurface playbackSurface,
                          LightrayData lightrayData,
                          final PlayerConfig playerConfig,
                          int customAdaptionOverrideFlag,
                          int customBandwidthOverrideFlag,
                          int customLoadControlOverrideFlag,
                          Object lightraySdk,
                          VideoCacheManager videoCacheManager,
                          OkHttpClient okHttpClient) {

        this.context = ctx;
        // Main-looper handler given to the DRM manager, custom bandwidth meter, adaptive selection
        // factory and switch timer; releasePlayer clears its queue.
        mainHandler = new Handler(Looper.getMainLooper());
        mPlayerConfig = playerConfig;

        useCustomAdaption = processAnyOverrideFlag(playerConfig.isUseCustomAdaption(), customAdaptionOverrideFlag);
        // The custom meter has no config switch: its default is false, so only an override flag of
        // 1 turns it on.
        useCustomBandwidthMeter = processAnyOverrideFlag(false, customBandwidthOverrideFlag);
        useCustomLoadControl = processAnyOverrideFlag(playerConfig.isUseCustomLoadControl(), customLoadControlOverrideFlag);

        if (useCustomBandwidthMeter) {
            /**
             * Custom Bandwidth Meter
             */
            bandwidthEstimator = new ApiRequest(mainHandler,
                    this,
                    playerConfig.getExoCollectionIntervalMs(),
                    playerConfig.getExoBandwidthFactor(),
                    playerConfig.getExoBandwidthMeterSampleQueueLength(),
                    playerConfig.getExoBandwidthMeterInstanceSampleQueueLength());

        } else {
            /**
             * Default Bandwidth Meter
             */
            DefaultBandwidthMeter.Builder bandwidthBuilder = new DefaultBandwidthMeter.Builder(ctx);
            // Built from the context alone with the builder's default settings.
            bandwidthMeter = bandwidthBuilder.build();
        }

        if (useCustomLoadControl) {
            // Receives bandwidthEstimator, which is null when the custom meter is off, so custom
            // load control with the stock meter gets null here.
            loadControl = new FeedSection(playerConfig.getExoMinBufferMs(),
                    playerConfig.getExoMaxBufferMs(),
                    playerConfig.getExoBufferForPlaybackMs(),
                    playerConfig.getExoBufferForPlaybackAfterRebufferMs(),
                    bandwidthEstimator) {
                @Override
                public boolean retainBackBufferFromKeyframe() {
                    // Both load control variants read this config getter on each call instead of a
                    // value captured at construction.
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled();
                }
            };
        } else {
            loadControl = new DefaultLoadControl() {
                @Override
                public boolean retainBackBufferFromKeyframe() {
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled();
                }
            };
        }

        drmLicenseUrl = mPlayerConfig.getDRMLicenseUrl();

        this.lightrayData = lightrayData;

        mPlaybackSurface = playbackSurface;
        if( mPlaybackSurface != null ) {
            // The surface starts marked invalid and only becomes valid in onRenderedFirstFrame.
            mPlaybackSurfaceListener = createSurfaceListener();
            mPlaybackSurface.addListener(mPlaybackSurfaceListener);
            mPlaybackSurface.setIsValid(false);
        }

        mLightraySdk = lightraySdk;

        mVideoCacheManager = videoCacheManager;

        if (okHttpClient != null) {
            // newBuilder copies the caller's client and appends the player interceptor, leaving
            // the caller's instance unchanged.
            this.okHttpClient = okHttpClient.newBuilder().addInterceptor(PlayerOkHttpInterceptor.getInstance().getInterceptor()).build();
        } else {
            this.okHttpClient = DEFAULT_OKHTTP_CLIENT;
        }
        // Uses the Widevine scheme with the key headers from buildDrmKeys and an HTTP factory that
        // reports transfers to the active bandwidth source.
        drmSessionManager = buildDrmSessionManager(C.WIDEVINE_UUID, buildDrmKeys());

        initializePlayer();

    }

    /**
     * Builds a fresh one-entry map on each call, sent to the DRM manager alongside license
     * requests.
     */
    private Map<String, String> buildDrmKeys() {
        Map<String, String> drmKeys = new HashMap<>();
        drmKeys.put("X-DASH-SEND-ALL-KEYS", "1");
        return drmKeys;
    }

    private DrmSessionManager buildDrmSessionManager(UUID uuid, Map<String, String> drmKeys) {
        // Passes this object as the DRM event listener and takes the key-caching choice and
        // license URL from config.
        return new LazyDefaultDrmSessionManager<>(uuid, mainHandler, this, true,
                3, mPlayerConfig.getCacheDRMKeys(), drmLicenseUrl,
                buildHttpDataSourceFactory(), drmKeys);
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        String userAgent = getUserAgent(context);
        // License downloads report transfers to the same bandwidth source that the player and
        // media loading use.
        TransferListener listener = (useCustomBandwidthMeter) ? bandwidthEstimator : bandwidthMeter;
        // The OkHttp data source is not in this build: license requests go over the platform's HTTP.
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(listener);
    }

    private static String getUserAgent(Context context) {
        // TextUtils.isEmpty covers both null and an empty string, so the value is built on the
        // first call only.
        if(TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(context, "Android-VideoSdk");
        }
        return userAgent;
    }

    /**
     * Not called inside this class; each call builds a new provider, with Lightray parameters only
     * when both lightrayData and the SDK are present, else null.
     */
    protected DataSourceFactoryProvider createDataSourceFactoryProvider() {
        TransferListener listener = (useCustomBandwidthMeter) ? bandwidthEstimator : bandwidthMeter;

        LightrayParams lightrayParams = null;
        if( lightrayData != null && mLightraySdk != null ) {
            LightraySdk sdk = (LightraySdk)mLightraySdk;
            lightrayParams = new LightrayParams(sdk,
                    lightrayData.getServer(),
                    lightrayData.getParameters());
        }

        String userAgent = getUserAgent(context);

        return new DataSourceFactoryProvider( okHttpClient,
                                            context,
                                            listener,
                                            this,
                                            mVideoCacheManager,
                                            mPlayerConfig.getMp4CacheSize(),
                                            userAgent,
                                            lightrayParams );
    }

    /**
     * Created arrays go straight to the player; destruction detaches them and marks the surface
     * invalid until another first frame renders.
     */
    protected PlaybackSurface.Listener createSurfaceListener() {
        return new PlaybackSurface.Base() {
            @Override
            public void onSurfacesCreated(final Surface[] surfaces) {
                setSurfaces(surfaces);
            }
            @Override
            public void onSurfacesDestroyed(final Surface[] surfaces) {
                blockingClearSurface();
            }
        };
    }

    /**
     * Passing null detaches every surface from the player.
     */
    public void setSurfaces( Surface[] surface ) {
        mSurfaces = surface;
        pushSurface();
    }

    /**
     * Besides detaching surfaces, marks the playback surface invalid so onRenderedFirstFrame must
     * run again to make it valid.
     */
    public void blockingClearSurface() {
        mSurfaces = null;
        pushSurface();
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setIsValid(false);
        }

    }

    private void pushSurface() {
        // Without a player the array stays stored but is not handed over.
        if ( player != null ) {
            player.setVideoSurfaces(mSurfaces);
        }
    }

    private void initializePlayer() {

        // Guards against building a second player on repeated calls.
        if (player == null) {

            /**
             * Custom TrackSelector
             */
            ExoTrackSelection.Factory trackSelectionFactory = createTrackSelectionFactory();
            createVideoTrackSelector( trackSelectionFactory );

            // Decoder mode 0 is passed to the renderers factory.
            player = createSimpleExoplayer(context, trackSelector, loadControl, drmSessionManager, 0);

            safeExoPlayerListenerAdapter = new SafeExoPlayerListenerAdapter(this);
            player.addListener(safeExoPlayerListenerAdapter);
            player.addVideoListener(safeExoPlayerListenerAdapter);
            player.addVideoDebugListener(safeExoPlayerListenerAdapter);
            player.addMetadataOutput(safeExoPlayerListenerAdapter);
            player.setPlayWhenReady(shouldAutoPlay);

        }
    }

    /**
     * Custom adaption uses the imported AdaptiveTrackSelectionFactory fed with the handler, this
     * listener, the active bandwidth source, config durations, the load control and the analytics
     * mode; stock adaption uses ExoPlayer's factory. Every branch assigns a factory, so null is
     * never returned.
     */
    private ExoTrackSelection.Factory createTrackSelectionFactory() {

        ExoTrackSelection.Factory trackSelectionFactory = null;

        if (useCustomAdaption) {

            if (useCustomBandwidthMeter) {

                /**
                 * Custom Adaption
                 * Custom BandwidthMeter
                 */
                // Create a video track selection factory
                mPlayerConfig.getExoMaxInitialBitrate();
                // Gets bandwidthEstimator because the custom meter is active.
                trackSelectionFactory = new AdaptiveTrackSelection.AdaptiveTrackSelectionFactory(
                        mainHandler,
                        this,
                        bandwidthEstimator,
                        mPlayerConfig.getExoMinDurationForQualityIncrease(),
                        mPlayerConfig.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                        mPlayerConfig.getExoMaXDurationForQualityDecrease(),
                        mPlayerConfig.getExoMinDurationToRetainAfterDiscard(),
                        loadControl,
                        mPlayerConfig.getAbrAnalyticsMode());
                Log.d(TAG, "Custom Adaption:Custom BandwidthMeter");

            } else {

                /**
                 * Custom Adaption
                 * Default BandwidthMeter
                 */
                // Create a video track selection factory
                mPlayerConfig.getExoMaxInitialBitrate();
                // Identical to the other custom branch except that the stock bandwidthMeter is
                // passed.
                trackSelectionFactory = new AdaptiveTrackSelection.AdaptiveTrackSelectionFactory(
                        mainHandler,
                        this,
                        bandwidthMeter,
                        mPlayerConfig.getExoMinDurationForQualityIncrease(),
                        mPlayerConfig.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                        mPlayerConfig.getExoMaXDurationForQualityDecrease(),
                        mPlayerConfig.getExoMinDurationToRetainAfterDiscard(),
                        loadControl,
                        mPlayerConfig.getAbrAnalyticsMode());

                Log.d(TAG, "Custom Adaption:Default BandwidthMeter");
            }


        } else {

            // Both stock-adaption branches build the same factory and differ only in their log
            // line.
            if (useCustomBandwidthMeter) {

                /**
                 * Default Adaption
                 * Custom BandwidthMeter
                 */
                // Create the default adaptive track selection factory; it reads the player's meter
                trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
                Log.d(TAG, "Default Adaption:Custom BandwidthMeter");

            } else {

                /**
                 * Default Adaption
                 * Default BandwidthMeter
                 */
                trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
                Log.d(TAG, "Default Adaption:Default BandwidthMeter");
            }
        }

        return trackSelectionFactory;
    }

    /**
     * Only with custom adaption is the selector a CustomAbrTrackSelector, which onTracksChanged
     * later hands each selection array.
     */
    private void createVideoTrackSelector(ExoTrackSelection.Factory trackSelectionFactory) {
        if (useCustomAdaption) {
            trackSelector = new CustomAbrTrackSelector(trackSelectionFactory);
        } else {
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        }
    }

    /**
     * Returns whether the content was marked as encrypted
     */
    public boolean isContentProtected() {
        return isContentProtected;
    }

    /**
     * Protected so a subclass can supply another player; the renderers get the DRM manager,
     * decoder mode and config, and the player gets the active bandwidth source and the current or
     * main looper.
     */
    protected VDMSExoPlayer createSimpleExoplayer(Context ctx,
                                              TrackSelector trackSelector,
                                              LoadControl loadControl,
                                              DrmSessionManager drmSessionManager,
                                              int decoderMode)
    {
        VDMSDefaultRenderersFactory renderersFactory = new VDMSDefaultRenderersFactory(ctx, drmSessionManager, decoderMode, mPlayerConfig);

        VDMSExoPlayer player = new VDMSExoPlayer(ctx, renderersFactory,
                trackSelector, loadControl, (useCustomBandwidthMeter) ? bandwidthEstimator : bandwidthMeter, drmSessionManager, Util.getCurrentOrMainLooper());

        return player;
    }

    @Override
    public void onDrmKeysLoaded() {
        // Keeps the base behaviour before marking content as protected.
        super.onDrmKeysLoaded();
        isContentProtected = true;
    }

    /**
     * Always uses window 0, so prepareToPlay(5000) seeks to 5000 ms of the first window.
     */
    public void prepareToPlay(long seek) {
        prepareToPlay(0, seek);
    }

    public void prepareToPlay(int window, long seek) {

        if (player == null) {
            return;
        }

        // Seeks only when either value is positive; window 0 and seek 0 leave the position
        // untouched.
        if ((seek > 0) || (window > 0)) {
            player.seekTo(window, seek);
        }

        // Pulls surfaces from the playback surface only when none are held yet.
        if (mSurfaces == null) {
            if (mPlaybackSurface != null) {
                setSurfaces(mPlaybackSurface.getSurfaces());
            }
        }
    }

    /**
     * The adapter is released before being detached from the four lists it was added to and before
     * the player is released; afterwards player and trackSelector are null.
     */
    public void releasePlayer() {
        if (player != null) {
            safeExoPlayerListenerAdapter.release();
            player.removeListener(safeExoPlayerListenerAdapter);
            player.removeVideoListener(safeExoPlayerListenerAdapter);
            player.removeVideoDebugListener(safeExoPlayerListenerAdapter);
            player.removeMetadataOutput(safeExoPlayerListenerAdapter);

            player.release();
            player = null;
            trackSelector = null;
        }
        if (mSurfaces != null) {
            // Each surface is released here, so those Surface objects cannot be handed to a player
            // again.
            for(Surface surface : mSurfaces)
                surface.release();
            mSurfaces = null;
        }
        if (mPlaybackSurface != null) {
            mPlaybackSurface.release();
        }
        // The null token removes every pending message posted through this handler, including
        // those of components that were given it.
        mainHandler.removeCallbacksAndMessages(null);

        if (switchManagerTimer != null) {
            switchManagerTimer.cancel();
        }

        /* Free all the sessions. */
        try {
            // Release failures are only logged, and the field is nulled in finally either way, so
            // a second call skips this step.
            if(drmSessionManager != null)
                drmSessionManager.release();
        } catch (Exception e) {
            Log.d(TAG, "Error releasing DRM session " + e.getMessage());
        } finally {
            drmSessionManager = null;
        }
        return;
    }


    /**
     * Returns early when no tracks are mapped; otherwise passes the selection array to a custom
     * selector and scans each renderer for a selection of the imported custom
     * AdaptiveTrackSelection class, so stock selections never start the timer.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

        if (mappedTrackInfo == null) {
            Log.d(TAG, "Tracks []");
            return;
        }

        if ( trackSelector instanceof CustomAbrTrackSelector ) {
            ((CustomAbrTrackSelector)trackSelector).setSelectionArray(trackSelections);
        }

        // Indexes trackSelections by renderer; with several custom adaptive selections, the last
        // one scanned is the one the timer keeps.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackSelection mTrackSelector = trackSelections.get(i);
            if (mTrackSelector instanceof AdaptiveTrackSelection) {
                if (switchManagerTimer != null) {
                    // updateTrack does not reschedule; the running loop picks up the new selection
                    // and interval at its next timeout.
                    switchManagerTimer.updateTrack(mTrackSelector, mPlayerConfig.getExoSwitchManagerTimerIntervalMs());
                } else {
                    switchManagerTimer = new SwitchManagerTimer(mainHandler, mTrackSelector, mPlayerConfig.getExoSwitchManagerTimerIntervalMs());
                    switchManagerTimer.start();
                }
            }
        }
    }

    public long getBufferSize() {
        // Buffered position minus playback position in milliseconds: buffered 12000 with position
        // 8000 gives 4000, and 0 without a player.
        return (player != null) ? player.getBufferedPosition() - player.getCurrentPosition() : 0;
    }

    ////////////////////////////////////////////////////////////////////////
    //
    //                PlayerEventListener  Delegate
    //

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Passes size, rotation and pixel aspect to the surface so it can lay out the content.
        if ( mPlaybackSurface != null ) {
            mPlaybackSurface.setContentFormat(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if ( mPlaybackSurface != null ) {
            mPlaybackSurface.setIsValid(true);
        }
        renderedFirstFrame = true;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        // Only stores the estimate; elapsed time and byte count are ignored.
        estimatedBitrate = bitrateEstimate;
    }

    public long getEstimatedBitrate() {
        return estimatedBitrate;
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // Accepts video loads, or default-type loads carrying selection data, and requires a
        // format; audio and text format changes are ignored.
        if (mediaLoadData.trackFormat != null && ((mediaLoadData.trackType == C.TRACK_TYPE_VIDEO)
                || (mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT && mediaLoadData.trackSelectionData != null))) {
            Log.d(TAG, "Bitrate switch to " + mediaLoadData.trackFormat.bitrate);
            videoFormat = mediaLoadData.trackFormat;
        }
    }

    @Override
    public void onSelectedTrackUpdated(SelectedTrack selectedTrack) {
        // Keeps only the most recent selection report.
        abrAnalytics = selectedTrack;
    }

    @Override
    public void onLightrayEnabled(boolean enabled) {
        lightrayEnabled = enabled;
    }

    @Override
    public void onLightrayError(String message) {
        lightrayError = message;
    }

    public boolean isLightrayEnabled() {
        return lightrayEnabled;
    }

    public String getLightrayMetrics() {
        // Metrics are returned only when an SDK was supplied and onLightrayEnabled last reported
        // true; otherwise null.
        if( mLightraySdk == null ) {
            return null;
        }
        LightraySdk sdk = (LightraySdk)mLightraySdk;
        if( isLightrayEnabled() ) {
            return sdk.getMetrics();
        }
        return null;
    }

    public String getLightrayError() {
        return lightrayError;
    }

    protected MappingTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public void setRepeat( boolean repeat ) {
        if ( player != null ) {
            // true passes 2 and false passes 0 to setRepeatMode.
            player.setRepeatMode( repeat ? 2 : 0 );
        }
    }

    /**
     * Flag 1 forces true, 0 forces false, any other value keeps the default: -1 with a default of
     * true yields true.
     */
    private boolean processAnyOverrideFlag(boolean dflt, int flagSet) {

        boolean retVal = dflt;

        if( flagSet == 1 )
        {
            retVal = true;
        }
        else if( flagSet == 0 ) // any other value keeps the default
        {
            retVal = false;
        }

        return retVal;
    }

    /**
     * Inner class so it can read player and getBufferSize; each timeout restarts the queue, giving
     * a periodic loop that runs until cancel or until the player is gone.
     */
    class SwitchManagerTimer extends DeferredTaskQueue {

        private TrackSelection trackSelection;
        private int collectionIntervalMs;

        public SwitchManagerTimer(Handler handler, TrackSelection tracks, int collectionIntervalMs) {
            super(handler);
            this.trackSelection = tracks;
            this.collectionIntervalMs = collectionIntervalMs;
        }

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void cancel() {
            super.cancel();
        }

        @Override
        public long getTimeout() {
            // Read on each scheduling, so an interval changed through updateTrack applies from the
            // next cycle.
            return this.collectionIntervalMs;
        }

        @Override
        public void onTimedOut() {
            // Returning without calling start ends the loop once the player has been released.
            if(player == null) {
                return;
            }

            // Converts milliseconds to microseconds: 4000 ms of buffer becomes 4,000,000 µs.
            long bufferedDurationUs = getBufferSize() * 1000;
            player.getCurrentPosition();
            ((AdaptiveTrackSelection) trackSelection).updateSelectedTrack(bufferedDurationUs);
            start();
        }

        /**
         * Replaces the target and interval without rescheduling; the current timeout still fires
         * on its old interval.
         */
        public void updateTrack(TrackSelection tracks, int collectionIntervalMs) {
            this.trackSelection = tracks;
            this.collectionIntervalMs = collectionIntervalMs;
        }
    }


}
