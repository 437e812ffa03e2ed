/*
 * Holds the single process-wide entry point of the video SDK: on first init it builds the Dagger
 * component, the app config and warning analytics, then wires ads, networking, player UI analytics
 * and third-party measurement around them. Setup of Nielsen, OMSDK and the crash-manager flag
 * waits until the feature manager reports its config finished, and runs from whichever of init or
 * the config listener sees that first, with isInitialized keeping it to one run. A background
 * HandlerThread started in the constructor runs Nielsen creation and is handed to the media item
 * provider config. Containers, toolboxes, their builders and players are tracked in weak maps and
 * a weak list, which the activity, network, volume and display callbacks registered in initialize
 * are given. Most accessors go through the component, so initialize or setComponent must have run
 * before them.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;
import com.dratemex.mobile.client.android.nielsen.NielsenParams;
import com.dratemex.mobile.client.android.om.OMSDK;
import com.dratemex.mobile.client.android.om.WhiteList;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VideoCacheManager;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.SapiMediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.videoconfig.AnalyticsConfig;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureProvider;
import com.yahoo.android.fonts.RobotoFontHelper;
import com.yahoo.mobile.client.android.OathVideoAnalytics;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxActivityCallbacks;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxDisplayChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxNetworkChangeReceiver;
import com.yahoo.mobile.client.android.yvideosdk.callback.application.YToolboxVolumeChangedReceiver;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerYVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxToolbarModule;
import com.yahoo.mobile.client.android.yvideosdk.modules.YVideoSdkAppModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Main Entry point to the Video SDK.
 */
public class YVideoSdk {

    /**
     * Created eagerly when the class loads, so the constructor's background thread starts the
     * first time any code touches YVideoSdk, before init is ever called.
     */
    private static final YVideoSdk INSTANCE = new YVideoSdk();

    private final static String TAG = YVideoSdk.class.getSimpleName();
    private YVideoSdkComponent mVideoSdkComponent;
    private OathVideoConfig mConfig;
    private Handler mBackgroundHandler;
    /**
     * One background thread for the whole SDK; runnables posted to mBackgroundHandler run on it
     * one after another, in the order they were posted.
     */
    private final HandlerThread mBackgroundLooperThread = new HandlerThread("YVideoSDK Background", Process.THREAD_PRIORITY_BACKGROUND);
    private Looper mBackgroundLooper;
    /**
     * Static and set only through registerVSDKConfigProvider; read back by getVSDKConfigProvider.
     */
    private static FeatureProvider mClientConfigProvider;
    /**
     * Static but assigned in the constructor; it must exist before buildComponentAndInject, which
     * passes it into CommonModule.
     */
    private static FeatureProvider.ConfigSetupListener mConfigSetupListener;
    private SapiMediaItemProviderConfig mSapiMediaItemProviderConfig;
    private LightboxToolbarModule lightboxToolbarModule;
    private SnoopyManager snoopyManager;
    /**
     * Starts as an empty mutable list until registerContextualManagers replaces it with an
     * unmodifiable view.
     */
    private List<ContextualManager> contextualManagers = new ArrayList<>();

    /**
     * Set to true by whichever of init or the config listener first finds the config finished;
     * both check it, so the Nielsen, OMSDK and crash-manager setup runs once.
     */
    private boolean isInitialized = false;

    /**
     * Maps each container view to its toolbox. The toolbox is held through a weak reference so the SDK
     * does not keep containers or toolboxes alive.
     */
    private final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;
    /**
     * Keys are weak, so an entry disappears once its toolbox is no longer strongly reachable
     * elsewhere; the builder value is held strongly while the entry exists.
     */
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;
    /**
     * Same weak-key rule as mToolboxLoaders, mapping each toolbox to the player created for it.
     */
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;
    /**
     * The network, volume and display receivers registered in initialize are each given this
     * list's iteratorStrong().
     */
    private final WeakCopyOnWriteList<YVideoToolbox> mManagedPlayers;
    /**
     * Keeps initializeCastManager to a single run, even if the cast manager still reports no cast
     * context afterwards.
     */
    private boolean castInitialized;

    /**
     * Sets up only the tracking collections, the background thread and the config listener; no
     * Android context is available yet, so the component is built later in initialize.
     */
    private YVideoSdk() {
        Log.debug("XXX", "YVideoSDK constructor for" + this);
        mToolboxInstances = new WeakHashMap<>();
        mToolboxLoaders = new WeakHashMap<>();
        mToolboxPlayers = new WeakHashMap<>();
        mManagedPlayers = new WeakCopyOnWriteList<>();
        // The thread is started before getLooper, which waits until the thread's looper is ready;
        // the Handler is then bound to that looper.
        mBackgroundLooperThread.start();
        mBackgroundLooper = mBackgroundLooperThread.getLooper();
        mBackgroundHandler = new Handler(mBackgroundLooper);

        // Fires when the feature provider finishes; it reads the analyticsConfig field at run
        // time, so it uses whatever the most recent init call stored.
        mConfigSetupListener = new FeatureProvider.ConfigSetupListener() {
            @Override
            public void onComplete() {
                Log.debug("XXX", "YVideoSDK onCompleted entered. getFeatureManager().isConfigFinished()=" + getFeatureManager().isConfigFinished() + " !isInitialized=" + !isInitialized);
                // When init already ran the setup because the config was finished at that point,
                // isInitialized is true and this does nothing; otherwise this is the deferred
                // path.
                if (getFeatureManager().isConfigFinished() && !isInitialized) {
                    isInitialized = true;

                    // On this deferred path the app config is handed to the ads SDK once more,
                    // after features are known.
                    VideoAdsSDK.setConfig(getConfig());
                    initializeNielsenSdk(analyticsConfig);
                    initializeOMSDK();
                    PlayerConfig.DEFAULT.setEnableYCrashManager(getYCrashManagerAvailable());
                }
            }
        };
    }

    /**
     * Requires the Nielsen feature flag plus a non-empty Nielsen app name and app id; the app
     * version is not checked. Reads the feature manager, so the component must exist.
     */
    private boolean shouldInitializeNielsenSdk(AnalyticsConfig analyticsConfig) {
        return getFeatureManager().isNielsenEnabled() &&
                analyticsConfig != null &&
                !TextUtils.isEmpty(analyticsConfig.getNielsenAppName()) &&
                !TextUtils.isEmpty(analyticsConfig.getNielsenAppId());
    }

    /**
     * Gives the handle to YVideo SDK singleton class.
     *
     * @return {@link YVideoSdk} instance.
     */
    public static YVideoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Initializes the Video SDK.
     *
     * @param application     Instance of applicationContext
     * @param siteId          siteId.
     * @param yvap            yvapId
     * @param devType         devType
     * @param analyticsConfig analytics configuration, may be null
     * @throws IllegalArgumentException If argument values are invalid.
     */
    public void init(Application application, String siteId, int yvap, String devType, AnalyticsConfig analyticsConfig) throws IllegalArgumentException {
        // Stored before the guard, so even a rejected re-init replaces the config the deferred
        // listener will read.
        this.analyticsConfig = analyticsConfig;
        // siteId is written only as the last step of a successful run, so it marks completion; a
        // call that throws during validation leaves it null and init can be called again.
        if (!isInitialized && this.siteId == null) {
            // Checked before initialize, so a rejected call leaves no config with its values and
            // a later init builds the config from its own.
            assertMandatoryFields(siteId, yvap, devType);
            // initialize builds the component, so every getFeatureManager call below depends on it
            // running first; it does nothing if mConfig is already set, for example through
            // setConfig or init(Application).
            initialize(application, siteId, yvap, devType);
            assertExoplayerUpdates();
            // If features are already finished the setup runs now; otherwise the config listener
            // performs it when the provider completes.
            if (getFeatureManager().isConfigFinished()) {
                isInitialized = true;
                initializeNielsenSdk(analyticsConfig);
                initializeOMSDK();
                PlayerConfig.DEFAULT.setEnableYCrashManager(getYCrashManagerAvailable());
            }
            this.lightboxToolbarModule = new LightboxToolbarModule(Collections.emptyList());
            mSapiMediaItemProviderConfig = SapiMediaItemProviderConfig.getInstance();
            // The provider config receives the feature manager, the app config, whether a Lightray
            // SDK is present (getLightraySdk non-null), the SDK version string and the shared
            // background handler.
            mSapiMediaItemProviderConfig.init(getFeatureManager(),
                    getConfig(),
                    getLightraySdk() != null,
                    "8.3.1",
                    getBackgroundHandler());
            // Must come before the PlayerRepository step below, which takes its client from
            // SapiOkHttp.getInstance built from this config.
            SapiOkHttp.init(mSapiMediaItemProviderConfig);

            // Player UI analytics uses siteId as app name and the feature manager's log host, the
            // same values given to SnoopyManager in initialize.
            setOathPlayerUiAnalytics(OathVideoAnalyticsConfig.builder()
                    .setAppName(siteId)
                    .setHostName(getFeatureManager().getLogVideoDirectUrl())
                    .build());

            PlayerRepository.INSTANCE.setOkHttpClient(SapiOkHttp.getInstance().getClient());
            // The bootstrap metadata comes from the component's ads util and context, so the
            // component must already be built.
            VideoAdsSDK.bootstrapSDK(mVideoSdkComponent.getAdsUtil().createVideoAdBootStrapMetadataFromInitData(mVideoSdkComponent.getContext()));
            VideoAdsSDK.setPlaybackTracker(YPlaybackTracker.getInstance());
            VideoAdsSDK.setConfig(getConfig());

            // Enables Yahoo fonts.
            RobotoFontHelper.enableYahooFonts();

            // Set last, so an exception in any step above leaves siteId null and the guard open
            // for another init.
            this.siteId = siteId;
        } else {
            // Later calls only log at debug level; apart from analyticsConfig, stored above, their
            // arguments are ignored.
            logWarningOnConsole(String.format(Locale.US,
                    "VideoSDK already initialized, trying to re-init with siteId=%s, yvapId=%d, devType=%s", siteId, yvap, devType));
        }
    }
    private String siteId;
    String getSiteId() {
        return siteId;
    }
    /**
     * Typed as Object; holds the NielsenAnalytics instance once the background runnable creates
     * it, else null.
     */
    private Object nielsenAnalytics;
    private AnalyticsConfig analyticsConfig;
    /**
     * Holds the result of OMSDK.createAndActivateOMSDK; once non-null, initializeOMSDK makes no
     * further attempt.
     */
    private Object omsdk;
    /**
     * Initializes the Video SDK.
     *
     * @param application Instance of applicationContext
     * @param siteId      siteId.
     * @param yvap        yvapId
     * @param devType     devType
     * @throws IllegalArgumentException If argument values are invalid.
     */
    public void init(Application application, String siteId, int yvap, String devType) throws IllegalArgumentException {
        // Passes a null analytics config, so initializeNielsenSdk returns early and Nielsen is not
        // set up.
        init(application, siteId, yvap, devType, null);
    }

    /**
     * Registers a common source of feature flags with the Video SDK.
     *
     * @param configProvider object that returns ConfigData
     */
    public static void registerVSDKConfigProvider(FeatureProvider configProvider) {
        // Replaces any provider registered before; there is no null check, so passing null clears
        // it.
        mClientConfigProvider = configProvider;
    }

    /**
     * Returns the client config provider currently registered with the VSDK, or null
     */
    public FeatureProvider getVSDKConfigProvider() {
        return mClientConfigProvider;
    }

    /**
     * Initializes the cast manager once, if cast is available and enabled by the feature manager.
     */
    public void initializeCastManager(Context appContext) {
        // Cast is set up only when the manager exists, has no cast context, the feature flag is on
        // and it was not done before; the flag is set before initialize, so a throwing initialize
        // is not retried.
        CastManager castHelper = CastManager.getInstance();
        if (castHelper != null && !castHelper.hasCastContext() && getFeatureManager().isCastEnabled() && !castInitialized) {
            Log.debug(TAG, "Initialize cast");
            castInitialized = true;
            castHelper.initialize(appContext);
        }
    }

    /**
     * Returns before creating anything when privacy flags forbid sharing with the third-party SDK.
     */
    public void initializeOMSDK() {
        Log.debug(TAG, "Initializing OMSDK");
        if(getFeatureManager().isGDPR()) {
            Log.debug(TAG, "As per GDPR we are not allowed to share data with thirdparty OMSDK");
            return;
        }
        // Unlike the GDPR check, the US privacy check blocks only when CCPA is enabled and the
        // user has also opted out of sale.
        if(getFeatureManager().isCCPAEnabled() && getFeatureManager().isSellOptedOut()) {
            Log.debug(TAG, "As per US Privacy we are not allowed to share data with thirdparty OMSDK");
            return;
        }

        long ms = System.currentTimeMillis();
        // Only the first unblocked call creates the instance, and the timing log covers only that
        // attempt.
        if (omsdk == null) {
            try {
                // Class.forName checks that the class can be loaded before it is used; a
                // ClassNotFoundException lands in the catch below and is logged with code "37".
                Class.forName("com.dratemex.mobile.client.android.om.OMSDK");
                omsdk = OMSDK.createAndActivateOMSDK(mVideoSdkComponent.getContext());
                // omsdk is assigned before the whitelist is parsed, so a parse exception is logged
                // by the catch below while the created instance is kept and not recreated.
                setupOMSDKWhitelist();
            } catch (Exception e) {
                logWarning("", e.toString() + " Unable to load OMSDK", "37");
                logWarningOnConsole("Unable to load OMSDK");
            }
            ms = System.currentTimeMillis() - ms;
            Log.debug(TAG, "init OMSDK time ms =" + ms);
        }
    }

    private void setupOMSDKWhitelist() {
        android.util.Log.d(TAG, "setting up OMSDKWhitelist: ");

        if(getFeatureManager() != null){
            // The whitelist arrives as JSON from the feature manager, and the parsed list is
            // stored back on that same feature manager.
            String whitelistJson = getFeatureManager().getOmSdkWhitelist();
            setParsedWhitelist(getParsedWhitelistFromJson(whitelistJson));
        }
    }

    private void setParsedWhitelist(List<String> whitelist) {
        getFeatureManager().setParsedWhitelist(whitelist);
    }

    private List<String> getParsedWhitelistFromJson(String whitelistJson) {
        // Gson maps the JSON onto WhiteList and returns its omsdk_whitelist list.
        return new Gson().fromJson(whitelistJson, WhiteList.class).getOmsdk_whitelist();
    }

    public void initializeNielsenSdk(final AnalyticsConfig analyticsConfig) {
        if (analyticsConfig == null || !shouldInitializeNielsenSdk(analyticsConfig)) {
            Log.debug(TAG, "nielsen analytics not initialized");
            return;
        }

        // Creation is posted to the background thread, so this method returns before Nielsen
        // exists and getNielsenAnalytics can still return null right after.
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG, "Initialize nielsenSdk");
                // All posts run on the single background thread in turn, so repeated calls create
                // one instance and later runnables see it already set.
                if (nielsenAnalytics == null) {
                    try {
                        Class.forName("com.dratemex.mobile.client.android.nielsen.NielsenAnalytics");
                        // Built from the app id, name and version of the config passed in; the
                        // version may be empty, since only id and name are checked.
                        nielsenAnalytics = new NielsenAnalytics(mVideoSdkComponent.getContext(), NielsenParams.builder()
                                .setAppId(analyticsConfig.getNielsenAppId())
                                .setAppName(analyticsConfig.getNielsenAppName())
                                .setAppVersion(analyticsConfig.getNielsenAppVersion())
                                .build(),
                                new NielsenAnalytics.EventListener() {
                                    @Override
                                    public void onEvent(Map<String, String> nielsenEvent) {
                                        // Events are only written to the debug log.
                                        Log.debug(TAG, "Nielsen: " + nielsenEvent.toString());
                                    }
                                });
                    } catch (Exception e) {
                        // On failure the warning goes out with code "36" and an empty site, and
                        // nielsenAnalytics stays null, so a later call tries again.
                        logWarning("", e.toString() + " Unable to load Nielsen", "36");
                        logWarningOnConsole("Unable to load Nielsen");
                    }
                }
            }
        });
    }

    /**
     * Despite the name, this writes to the SDK's debug log.
     */
    private void logWarningOnConsole(String message) {
        Log.debug(TAG, message);
    }

    /**
     * Logs warning event
     */
    private void logWarning(String siteId, String message, String errorCode) {
        // Default params tag each warning with event tag "V" and the given site id.
        final SnoopyManager.DefaultVideoParamProvider paramProvider = new SnoopyManager.DefaultVideoParamProvider() {
            @Override
            public SnoopyManager.ParamBuilder getDefaultParams() {
                return SnoopyManager.ParamBuilder.newInstance()
                        .withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V")
                        .withParam(SnoopyManager.Params.SITE, siteId);
            }
        };
        // Warnings are dropped when the component or SnoopyManager is not built yet; for example,
        // a first init with an empty devType fails validation before initialize, so only the
        // exception is seen.
        if (mVideoSdkComponent != null && getSnoopyManager() != null)
            getSnoopyManager().logWarn(paramProvider.getDefaultParams(), String.valueOf(errorCode), message);
    }

    public YVideoSdkComponent component() {
        return mVideoSdkComponent;
    }

    /**
     * This and the other component getters dereference mVideoSdkComponent, which is null until
     * initialize or setComponent, so earlier calls throw NullPointerException.
     */
    public YVideoErrorCodes getYVideoErrorCodes() {
        return mVideoSdkComponent.getYVideoErrorCodes();
    }

    public FeatureManager getFeatureManager() {
        return mVideoSdkComponent.getFeatureManager();
    }

    /**
     * This function determines whether Lightray is available and enabled.
     * @return
     * an {@link Object} containing the currently initialized lightray sdk
     * or
     * null, if lightray is disabled
     */
    public Object getLightraySdk() {
        // Returns null when the Lightray flag is off; otherwise returns whatever the component
        // provides, which may itself be null.
        if (!getFeatureManager().isLightrayEnabled()) {
            // Lightray is disabled
            return null;
        }

        return mVideoSdkComponent.getLightraySdk();
    }

    /**
     * This function determines whether YCrashManager is available. Must be called after initialize
     * @return true if both the feature flag and the component report YCM as enabled, false otherwise
     */
    public boolean getYCrashManagerAvailable(){
        // The flag is checked first, so the component is asked only when the feature manager
        // enables the crash manager.
        if(!getFeatureManager().isCrashManagerEnabled())
            return false;
        return mVideoSdkComponent.getIsYCrashManagerAvailable();
    }

    public SnoopyManager getSnoopyManager() {
        return snoopyManager;
    }
    /**
     * Gets the instance of YVideoOKHttp.
     *
     * @return {@link YVideoOkHttp}
     */
    @Deprecated
    public YVideoOkHttp getVideoOkHttp() {
        return mVideoSdkComponent.getVideoOkHtttp();
    }

    public YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return mVideoSdkComponent.getClosedCaptionSupport();
    }

    /**
     * Get the helper class to request media items.
     *
     * @return {@link SapiMediaItemDelegate}
     */

    public SapiMediaItemDelegate getMediaItemDelegate() {
        // The component's delegate is cast, so a component returning another type would throw
        // ClassCastException here.
        return (SapiMediaItemDelegate) mVideoSdkComponent.getMediaItemDelegate();
    }
    /**
     * Gets the instance of SapiService.
     *
     * @return {@link SapiService}
     */
    @Deprecated
    public SapiService getNetworkHelper() {
        return mVideoSdkComponent.getNetworkHelper();
    }

    /**
     * Get the VideoCacheManager
     * @return {@link VideoCacheManager}
     */
    public VideoCacheManager getVideoCacheManager() {
        return mVideoSdkComponent.getVideoCacheManager();
    }

    /*
     * Builds the Dagger component.
     */
    void buildComponentAndInject(Application application) {
        // The app module gets this SDK and the application, the common module gets the config
        // listener; this replaces any component set earlier through setComponent.
        mVideoSdkComponent = DaggerYVideoSdkComponent
                .builder()
                .yVideoSdkAppModule(new YVideoSdkAppModule(this, application))
                .commonModule(new CommonModule(mConfigSetupListener))
                .build();
    }

    void init(Application application) {
        // Skips assertMandatoryFields, so the fixed "testSite", yvap 0 and null devType go
        // straight into the config.
        initialize(application, "testSite", 0, null);
    }

    void initialize(Application application, String siteId, int yvap, String devType) {
        // Runs once: mConfig is set only here or through setConfig, so a config set beforehand
        // skips all of this wiring, receivers included.
        if (mConfig == null) {
            buildComponentAndInject(application);
            // setYCMTags needs the component just built, since getYCrashManagerAvailable reads its
            // feature manager.
            setYCMTags();
            mConfig = new OathVideoConfig(application.getApplicationContext(), 1);
            mConfig.setAppParameters(siteId, yvap, devType);
            // SnoopyManager is created only here, so logWarning can deliver warnings from this
            // point on.
            snoopyManager = new SnoopyManager(
                    OathVideoAnalyticsConfig.builder()
                            .setAppName(siteId)
                            .setHostName(getFeatureManager().getLogVideoDirectUrl())
                            .build());

            // The callbacks receive the weak maps themselves, so later register and cleanup calls
            // are visible to them.
            application.registerActivityLifecycleCallbacks(new YToolboxActivityCallbacks(mToolboxInstances, mToolboxLoaders, mToolboxPlayers));
            application.registerReceiver(new YToolboxNetworkChangeReceiver(mManagedPlayers.iteratorStrong()),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            application.registerReceiver(new YToolboxVolumeChangedReceiver(mManagedPlayers.iteratorStrong()),
                    new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            final DisplayManager displayManager = (DisplayManager) application.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
            final DisplayManager.DisplayListener displayListener = new YToolboxDisplayChangedReceiver(mManagedPlayers.iteratorStrong());
            // A null handler means display callbacks arrive on the looper of the thread that
            // called initialize.
            displayManager.registerDisplayListener(displayListener, null);

            // Both popout managers come from the component and also observe activity lifecycle
            // events.
            application.registerActivityLifecycleCallbacks(this.component().getPopOutManager());
            application.registerActivityLifecycleCallbacks(this.component().getCastPopoutManager());
        }
    }

    private void setYCMTags() {
        // The version tag is set only when the crash manager is available; the version literal
        // matches the one given to the provider config.
        if(getYCrashManagerAvailable())
            YCrashManager.setTag("vsdk-version", "8.3.1");
    }

    public Looper getBackgroundLooper() {
        return mBackgroundLooper;
    }
    /**
     * Shared handler for the background thread; Nielsen creation and the media item provider
     * config both use it.
     */
    public Handler getBackgroundHandler() {
        return mBackgroundHandler;
    }
    public void setAppConfiguration(String siteId, int yvapId, String devType){
        // Requires mConfig, so initialize or setConfig must have run first or this throws
        // NullPointerException.
        mConfig.setAppParameters(siteId, yvapId, devType);
    }

    /**
     * Loads video with input options.
     *
     * @param inputOptions Used to pass parameters related to video.
     * @return {@link YVideoPlayerBuilder}
     */
    public YVideoPlayerBuilder loadVideoWithInputOptions(InputOptions inputOptions) {
        // Only builds the builder; nothing is registered with the SDK until the builder is used.
        return new YVideoPlayerBuilder(this, inputOptions);
    }

    /**
     * Loads video from previous state.
     *
     * @param yVideoState The video state {@link YVideoState} from a previous video.
     * @param siteId      siteId.
     */
    public YVideoPlayerBuilder loadVideoWithState(YVideoState yVideoState, String siteId) {
        return new YVideoPlayerBuilder(this, yVideoState, siteId);
    }

    private void assertExoplayerUpdates() {
    }

    private void assertMandatoryFields(String siteId, int yvap, String devType) throws IllegalArgumentException {
        // Checks run in the order devType, siteId, yvap, and failWith throws on the first failure.
        // Example: devType "phone", siteId "" and yvap 0 give "Failed to load video with reason:
        // Invalid siteId: " with code "28", and yvap is never reported.
        StringBuffer sb = new StringBuffer("Failed to load video with reason: ");
        if (TextUtils.isEmpty(devType)) {
            sb.append("Invalid devType: ");
            sb.append(devType);
            failWith(siteId, sb.toString(), "29");
        }
        if (TextUtils.isEmpty(siteId)) {
            sb.append("Invalid siteId: ");
            sb.append(siteId);
            failWith(siteId, sb.toString(), "28");
        }
        if (yvap == 0) {
            sb.append("Invalid yvapId: ");
            sb.append(yvap);
            failWith(siteId, sb.toString(), "26");
        }
    }

    void failWith(String siteId, String message, String errorCode) throws IllegalArgumentException {
        // Logs first and then throws; before SnoopyManager exists the log step sends nothing.
        logWarning(siteId, message, errorCode);
        throw new IllegalArgumentException(message);
    }


    /*
     * Returns a stored {@link YVideoToolbox} instance, else null
     */
    YVideoToolboxWithActivity getContainerToolbox(ViewGroup containerRef) {
        // Returns null when the container was never registered or its toolbox has been collected.
        final WeakReference<YVideoToolboxWithActivity> mToolboxWeakReference = mToolboxInstances.get(containerRef);
        return null != mToolboxWeakReference ?
                mToolboxWeakReference.get() : null;
    }
    
    void cleanupPreviousInstanceFrom(ViewGroup containerRef) {
        final WeakReference<YVideoToolboxWithActivity> weakReference = mToolboxInstances.get(containerRef);
        // Destroys the live toolbox and drops it from the three maps; if it was already collected,
        // nothing is destroyed or removed.
        YVideoToolboxWithActivity toolbox = null == weakReference ? null : weakReference.get();
        if (toolbox != null) {
            toolbox.destroy();
            mToolboxInstances.remove(containerRef);
            mToolboxLoaders.remove(toolbox);
            mToolboxPlayers.remove(toolbox);
        }
    }

    void registerPlayer(YVideoToolbox toolbox) {
        // Removing before adding keeps a toolbox registered again from being listed twice,
        // provided removeStrong matches the existing entry.
        mManagedPlayers.removeStrong(toolbox);
        mManagedPlayers.addStrong(toolbox);
    }

    void unregisterPlayer(YVideoToolbox toolbox) {
        mManagedPlayers.removeStrong(toolbox);
    }

    void registerToolboxWith(ViewGroup w, YVideoToolboxWithActivity toolbox) {
        // A second toolbox for the same container replaces the entry without destroying the first;
        // cleanupPreviousInstanceFrom is what destroys it.
        mToolboxInstances.put(w, new WeakReference<>(toolbox));
        registerPlayer(toolbox);
    }

    void registerToolboxLoader(YVideoToolboxWithActivity toolbox, YVideoPlayerBuilder loader) {
        // A later loader for the same toolbox replaces the earlier one.
        mToolboxLoaders.put(toolbox, loader);
    }

    void registerToolboxPlayer(YVideoToolboxWithActivity toolbox, YVideoPlayer toolboxPlayer) {
        // mToolboxPlayers is a WeakHashMap, so the toolbox keys are held weakly.
        mToolboxPlayers.put(toolbox, toolboxPlayer);
    }

    YVideoPlayerBuilder getToolboxBuilder(YVideoToolboxWithActivity toolbox) {
        return mToolboxLoaders.get(toolbox);
    }

    YVideoPlayer getToolboxPlayer(YVideoToolboxWithActivity toolbox) {
        return mToolboxPlayers.get(toolbox);
    }

    public void registerContextualManagers(List<ContextualManager> contextualManagers) {
        // unmodifiableList returns a read-only view of the caller's list, not a copy, so the
        // caller's later changes show through; a null argument throws NullPointerException.
        this.contextualManagers = Collections.unmodifiableList(contextualManagers);
    }

    public List<ContextualManager> getContextualManagers() {
        return contextualManagers;
    }

    public OathVideoConfig getConfig() {
        return mConfig;
    }

    public Object getNielsenAnalytics() {
        return nielsenAnalytics;
    }

    public void setComponent(YVideoSdkComponent component) {
        // Every component-backed getter uses this component afterwards; a later initialize still
        // replaces it unless mConfig is already set.
        this.mVideoSdkComponent = component;
    }

    void setSnoopyManager(SnoopyManager snoopyManager) {
        this.snoopyManager = snoopyManager;
    }

    void setConfig(OathVideoConfig oathVideoConfig) {
        // Setting a config before initialize makes initialize skip building the component and
        // registering receivers.
        this.mConfig = oathVideoConfig;
    }

    public PopOutManager getPopOutManager() {
        return mVideoSdkComponent.getPopOutManager();
    }

    public CastPopoutManager getCastPopoutManager() {return mVideoSdkComponent.getCastPopoutManager();}

    WeakCopyOnWriteList<YVideoToolbox> getManagedPlayers() {
        return mManagedPlayers;
    }

    public void registerLightboxToolbarModule(LightboxToolbarModule lightboxToolbarModule) {
        // Replaces the module with an empty list that init installs.
        this.lightboxToolbarModule = lightboxToolbarModule;
    }

    public LightboxToolbarModule getLightboxToolbarModule() {return this.lightboxToolbarModule;}

    public void setOathPlayerUiAnalytics(OathVideoAnalyticsConfig config) {
        // Null clears the factory, so players configured afterwards get no analytics listener from
        // here.
        if (config == null) {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(null);
        } else {
            PlayerRepository.INSTANCE.setPlayerConfigFactory(new OathAnalyticsPlayerConfigFactory(config));
        }
    }

    public void setPlayerUiConcurrentVideoPlayback(boolean allowConcurrent) {
        PlayerRepository.INSTANCE.setAllowConcurrentVideoPlayback(allowConcurrent);
    }

    /**
     * Attaches telemetry to each player the repository configures, using the config given at
     * construction.
     */
    static class OathAnalyticsPlayerConfigFactory implements PlayerRepository.PlayerConfigFactory {

        private final OathVideoAnalyticsConfig config;

        private OathAnalyticsPlayerConfigFactory(OathVideoAnalyticsConfig config) {
            this.config = config;
        }

        @Override
        public void onConfigurePlayer(VDMSPlayer vdmsPlayer) {
            // Each player gets its own OathVideoAnalytics listener, all sharing the same config
            // object.
            vdmsPlayer.addTelemetryListener(new OathVideoAnalytics(config));
        }
    }
}
