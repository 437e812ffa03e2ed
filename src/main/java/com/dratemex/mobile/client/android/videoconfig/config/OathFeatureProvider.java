/*
 * Exposes video-player and ad settings read from the remote config domain held in DOMAIN, layered
 * over a separate default config, with hard-coded fallbacks. The constructor configures the shared
 * YConfig instance and starts its setup. Each getter then reads through getOathConfig(), which
 * caches one domain reader per instance. Most getters go through the resolve helpers, so a value
 * present in the default config takes precedence over the domain value. The rest read the domain
 * reader alone. The exoplayer2 switch also consults a per-package gatekeeper table, and a few
 * values can be pinned by setter overrides or cached on first read.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigException;
import com.yahoo.android.yconfig.SetupListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feature provider backed by the remote config of the "vsdk-android" domain.
 */
public class OathFeatureProvider extends FeatureProvider {
    private static final String TAG = FeatureProvider.class.getSimpleName();
    /**
     * Name of the config domain whose reader backs every lookup in this class.
     */
    private static final String DOMAIN = "vsdk-android";
    /**
     * Bytes per megabyte, used to turn the configured cache size into bytes.
     */
    private static final int ONE_MB = 1024 * 1024;
    /**
     * Shared YConfig instance from getInstance(context). It is configured once in the constructor
     * and is the source of both the domain reader and the default config.
     */
    private YConfig oathConfigManager;
    /**
     * Override for isCorePlayerUiEnabled(); null means no override and the config value is used.
     */
    private Boolean oppsEnabled;
    private Boolean playerUiEnabled;
    /**
     * Override for isOMEnabled(); it stays null until setOMEnabled is called, and the config value
     * is used while it is null.
     */
    private Boolean omEnabled;
    /**
     * Ensures the not-ready warning in getOathConfig() is logged at most once per instance.
     */
    private boolean mComplainedAlready;
    /**
     * Domain reader fetched on the first getOathConfig() call and reused for the lifetime of this
     * object.
     */
    private ConfigReader mCachedOathConfig;
    /**
     * Value returned by getComscoreLogUrl(), frozen after its first read.
     */
    private String mCachedComscoreUrl = null;
    private ConfigSetupListener mConfigSetupListener;
    /**
     * Application package name, matched against the gatekeeper "site" keys in getBoolean.
     */
    private String applicationPackage;

    public OathFeatureProvider(final Context context, final ConfigSetupListener listener) {
        super();
        oathConfigManager = YConfig.getInstance(context);
        // Refresh interval of 10 minutes, passed in milliseconds (600000).
        oathConfigManager.setRefreshInterval(TimeUnit.MINUTES.toMillis(10));
        // Cache is cleared before setup(), so setup does not start from previously cached values.
        oathConfigManager.clearCache();
        // Both listeners are in place before setup() runs, so a setup-finished callback can reach
        // the caller's listener.
        oathConfigManager.setListener(new OathConfigManagerListener());
        mConfigSetupListener = listener;
        oathConfigManager.setup();
        applicationPackage = context.getApplicationContext().getPackageName();

        Log.d(TAG, "oath config initialized");
    }

    /**
     * Same as the two-argument constructor. It then sets one key/value override on the already
     * set-up config manager.
     */
    public OathFeatureProvider(final Context context, final ConfigSetupListener listener, String key, String value) {
        this(context, listener);
        oathConfigManager.setOverride(key, value);
    }

    YConfig getOathConfigManager()  {
        return oathConfigManager;
    }

    /**
     * Logs a warning if the manager is not yet ready, but still returns a reader, so callers get
     * defaults rather than an exception. The reader is taken on the first call even if setup has
     * not finished, and later calls return that same object.
     */
    public ConfigReader getOathConfig() {
        if (!isConfigEnabled() && !mComplainedAlready) {
            // The IllegalAccessError is never thrown; it is passed to the log so the warning
            // carries a stack trace of the caller.
            Log.e(TAG, "ConfigManager has not been setup, default values are used! "
                    + "Please run ConfigManager.getInstance(context).setup().",
                    new IllegalAccessError());
            mComplainedAlready = true;
        }
        if (mCachedOathConfig == null) {
            mCachedOathConfig = oathConfigManager.getConfig(DOMAIN);
        }
        return mCachedOathConfig;
    }

    /**
     * Bridges YConfig setup callbacks to the caller's ConfigSetupListener. Only successful
     * completion is forwarded; errors are logged and the caller is not notified.
     */
    private class OathConfigManagerListener implements SetupListener {
        @Override
        public void onError(YConfigException e) {
            Log.e(TAG, "Unable to load config.", new RuntimeException(e.toString()));
        }

        @Override
        public void onSetupFinished() {
            Log.d(TAG, "Config setup finished.");
            // The caller's listener is optional; a null listener simply gets no completion signal.
            if (mConfigSetupListener != null) {
                mConfigSetupListener.onComplete();
            }
        }

        @Override
        public void onLoadExperiments() {

        }
    }

    @Override
    public String getVideoEndPointBaseUrl() {
        // A non-empty override field wins. A null or empty override falls through to the config
        // value, and then to the built-in default.
        if (!TextUtils.isEmpty(sapiStreamsUrlOverride)) {
            return sapiStreamsUrlOverride;
        }

        return resolveString("sapi_base_url", "https://video-api.yql.yahoo.com/v1/video/sapi/streams/%s");
    }

    @Override
    public String getRelatedVideoApiBaseUrl() {
        if (!TextUtils.isEmpty(relatedVideoApiBaseUrlOverride)) {
            return relatedVideoApiBaseUrlOverride;
        }

        return resolveString("related_video_api_base_url", "https://video-api.yql.yahoo.com/v1/video/alias/channels/wf-channel=related-videos");

    }

    @Override
    public int getLoadVideoRetryCounter() {
        // Read from the domain reader only. Unlike the resolve* getters, the default config is not
        // consulted here.
        return getOathConfig().getInt("Non Fatal Error", 3);
    }

    @Override
    public String getSapiUserAgent() {
        return getOathConfig().getString("sapi_user_agent",
                "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)");
    }

    @Override
    public boolean isSapiUserAgentOverrideDisabled() {
        return getOathConfig().getBoolean("sapi_user_agent_override_disabled", false);
    }

    @Override
    public String getNewSapiUserAgent() {
        return getOathConfig().getString("new_sapi_user_agent",
                "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0)");
    }

    @Override
    public String getQueryParamForImpressionPixel() {
        return getOathConfig().getString("query_param_for_impression_pixel_ads", "5");
    }

    @Override
    public String getImpressionPixelHostUrl() {
        return getOathConfig().getString("impression_pixel_host_url_ads", "log.adaptv.advertising.com");
    }


    @Override
    public String getComscoreLogUrl() {
        // Only the first result is kept. Later config refreshes do not change the URL this
        // instance returns.
        if (mCachedComscoreUrl == null) {
            mCachedComscoreUrl = getOathConfig().getString("comscore_url_logger", "https://sb.scorecardresearch.com/p2");
        }

        return mCachedComscoreUrl;
    }

    @Override
    public int getNflFreeUserPeriod() {
        return getOathConfig().getInt("nfl_period_user_free", 240);
    }

    @Override
    public int getNflPremiumUserPeriod() {
        return getOathConfig().getInt("nfl_period_user_premium", 3600);
    }

    @Override
    public int getNflOnloaderPeriod() {
        return getOathConfig().getInt("nfl_period_onloader", 3600);
    }

    @Override
    public String getNflPrerollUrl() {
        return getOathConfig().getString("nfl_url_preroll",
                "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public String getNflLoaderUrl() {
        return getOathConfig().getString("nfl_url_loader",
                "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public String getNflClubsUrl() {
        return getOathConfig().getString("nfl_url_clubs",
                "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public long getAdWifiTimeout() {
        return getOathConfig().getLong("ad_timeout_wifi", 8000L);
    }

    @Override
    public long getAdCellTimeout() {
        return getOathConfig().getLong("ad_timeout_cell", 12000L);
    }

    @Override
    public String getLogVideoDirectUrl() {
        return resolveString("log_video_direct_url", "bats.video.yahoo.com");
    }

    @Override
    public boolean useTextureViewWithExoplayer() {
        return getOathConfig().getBoolean("use_texture_view_exoplayer", true);
    }

    @Override
    public int getSapiTimeoutMs() {
        int sapiTimeoutMs = getOathConfig().getInt("sapi_timeout_ms", 3000);
        return sapiTimeoutMs;
    }

    @Override
    public int getSapiMinimumRetryIntervalMs() {
        int minimumRetryIntervalMs = getOathConfig().getInt("sapi_minimum_retry_interval_ms", 5000);
        return minimumRetryIntervalMs;
    }

    @Override
    public int getBufferTimeoutBeforeAutoRetryMs() {
        int retryTimeout = getOathConfig().getInt("buffer_timeout_before_auto_retry_ms", 30000);
        return retryTimeout;
    }

    @Override
    public int getErrorTimeout() {
        // Which timeout applies depends on useExoplayer2(), and therefore on the gatekeeper rules
        // as well. With no config this returns 30000 when exoplayer2 is on, otherwise 60000.
        if (useExoplayer2()) {
            return getOathConfig().getInt("exoplayer2_error_timeout_ms",
                    30000);
        } else {
            return getOathConfig().getInt("error_timeout_ms", 60000);
        }
    }

    @Override
    public int getSapiBackoffMultiplier() {
        int multiplier = getOathConfig().getInt("sapi_backoff_multiplier", 2);
        return multiplier;
    }

    @Override
    public int getSapiFailoverThreshold() {
        int threshold = getOathConfig().getInt("sapi_failover_threshold", 3);
        return threshold;
    }

    @Override
    public String getSapiFailoverUrl(String uuid) {
        // A missing failover table gives "". optString also returns "" for a uuid that is absent
        // from the table, so callers see an empty string in both cases.
        final JSONObject uuidJson = getOathConfig().getJSONObject("sapi_failover_uuids");
        if (uuidJson != null) {
            return uuidJson.optString(uuid);
        }
        return "";
    }

    @Override
    public boolean useHlsPre() {
        return resolveBoolean("use_hlspre", false);
    }

    @Override
    public int getExoSwitchManagerTimerIntervalMs() {
        return resolveInt("exo_switchmanager_timer_interval_ms", 1000);
    }

    @Override
    public boolean useCustomBandwidthMeter() {
        return resolveBoolean("use_custom_bandwidthmeter", true);
    }

    @Override
    public boolean useCustomLoadControl() {
        return resolveBoolean("use_custom_loadcontrol", true);
    }

    @Override
    public boolean useCustomAdaption() {
        return resolveBoolean("use_custom_adaption", true);
    }

    @Override
    public int getExoCollectionInterval() {
        return resolveInt("exo_collection_interval_ms", 100);
    }

    @Override
    public int getExoMaxInitialBitrate() {
        return resolveInt("exo_max_initial_bitrate_bps", 800000);
    }

    @Override
    public int getExoMinDurationForQualityIncrease() {
        return resolveInt("exo_min_dur_quality_increase_ms", 6000);
    }

    @Override
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return resolveInt("exo_min_dur_quality_increase_after_rebuffer_ms", 20000);
    }

    @Override
    public int getExoMaXDurationForQualityDecrease() {
        return resolveInt("exo_max_dur_quality_decrease_ms", 10000);
    }

    @Override
    public int getExoMinDurationToRetainAfterDiscard() {
        // The key string is used exactly as written; the config must contain this same spelling
        // for the value to change.
        return resolveInt("min_duration_to_retai_after_discard_ms", 25000);
    }

    @Override
    public float getExoBandwidthFactor() {
        // Uses getLocalFloat on both layers, through resolveFloat, with 0.75 as the final
        // fallback.
        return resolveFloat("bandwidth_factor", 0.75f);
    }

    @Override
    public int getExoBandwidthMeterSampleQueueLength() {
        return resolveInt("bm_sample_queue_length", 30);
    }

    @Override
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return resolveInt("bm_instance_sample_queue_length", 5);
    }

    @Override
    public int getExoMinBufferMs() {
        return resolveInt("exo_min_buffer_ms", 15000);
    }

    @Override
    public int getExoMaxBufferMs() {
        return resolveInt("exo_max_buffer_ms", 30000);
    }

    @Override
    public int getExoBufferForPlaybackMs() {
        return resolveInt("exo_buffer_for_playback_ms", 100);
    }

    @Override
    public int getExoBufferForPlaybackAfterRebufferMs() {
        return resolveInt("exo_buffer_for_playback_after_rebuffer_ms", 5000);
    }

    @Override
    public int getExoOkhttpRetryCount() {
        int retryCount = getOathConfig().getInt("exo_okhttp_retry_count", 6);
        return retryCount;
    }

    @Override
    public int getExoOkhttpReadTimeoutMs() {
        return getOathConfig().getInt("exo_okhttp_read_timeout_ms",
                10000);
    }

    @Override
    public int getExoOkhttpConnectTimeoutMs() {
        return getOathConfig().getInt("exo_okhttp_connect_timeout_us",
                10000);
    }


    /**
     * Looks the key up in the "gatekeeper" config for the given package (or "all"),
     * falling back to the plain config value.
     */
    private boolean getBoolean(String key, boolean defaultVal, String packageName) {
        // The gatekeeper table is read only when enable_gatekeeper is true in the domain config;
        // otherwise the lookup goes straight to resolveBoolean.
        if (getOathConfig().getBoolean("enable_gatekeeper", false) == true) {
            final JSONObject gatekeeperJson = getOathConfig().getJSONObject("gatekeeper");
            if (gatekeeperJson != null) {
                Iterator<String> iterator = gatekeeperJson.keys();
                // The feature key is matched case-insensitively against the gatekeeper entries.
                while (iterator != null && iterator.hasNext()) {
                    String currentKey = iterator.next();
                    if (currentKey.equalsIgnoreCase(key)) {
                        try {
                            JSONObject keyValue = (JSONObject) gatekeeperJson.get(currentKey);
                            // An entry without a "site" object is skipped, and the lookup falls
                            // back to resolveBoolean.
                            if (keyValue != null && keyValue.has("site")) {
                                JSONObject siteJson = null;
                                siteJson = keyValue.getJSONObject("site");
                                boolean hasAllKey = false;
                                if (siteJson != null) {
                                    Iterator<String> siteJsonkeys = siteJson.keys();
                                    while (siteJsonkeys != null && siteJsonkeys.hasNext()) {
                                        String currentSiteKey = siteJsonkeys.next();
                                        // An exact package match, ignoring case, returns at once.
                                        // "all" is only remembered, so a package entry wins
                                        // regardless of its position among the keys.
                                        if (currentSiteKey.equalsIgnoreCase(packageName)) {
                                            return siteJson.getBoolean(currentSiteKey);
                                        } else if ("all".equalsIgnoreCase(currentSiteKey)) {
                                            hasAllKey = true;
                                        }
                                    }
                                }
                                // Example: site {"all": false, "com.example.app": true}. For
                                // package com.example.app the result is true; for any other
                                // package it is false. If there is no "all" key and no package
                                // match, the lookup falls through to resolveBoolean.
                                if (hasAllKey) {
                                    return siteJson.getBoolean("all");
                                }
                            }
                        } catch (JSONException jexp) {
                            Log.e(TAG, jexp.getMessage() + jexp);
                        }
                    }
                }
            }
        }
        return resolveBoolean(key, defaultVal);
    }


    @Override
    public boolean useExoplayer2() {
        // The only caller of the gatekeeper lookup; it passes this app's package name, so the
        // exoplayer2 switch can differ per host application.
        boolean value = getBoolean("use_exoplayer2", true, applicationPackage);
        return value;
    }

    @Override
    public int getAbrAnalyticsMode() {
        return getOathConfig().getInt("abr_analytics_mode",
                0);
    }

    @Override
    public boolean isAdEnabledLightBox() {
        return resolveBoolean("enable_ads_lighbox", false);
    }

    @Override
    public boolean isAdEnabledSmartTop() {
        return resolveBoolean("enable_ads_smarttop", false);
    }

    @Override
    public boolean isPopoutEnabled() {
        return resolveBoolean("PopOutEnabled", false);
    }

    @Override
    public boolean isCastEnabled() {
        return resolveBoolean("enable_cast", false);
    }

    @Override
    public boolean isLightrayEnabled() {
        return resolveBoolean("enable_lightray", true);
    }

    @Override
    public boolean isGdprEnabled() {
        return resolveBoolean("enable_gdpr_check", true);
    }

    @Override
    public boolean isCCPAEnabled() {
        return resolveBoolean("enable_ccpa3p_check", false);
    }

    @Override
    public boolean isFMP4Enabled() {
        return resolveBoolean("enable_fmp4", true);
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        // With no configured value the cap is Integer.MAX_VALUE. The same default applies to the
        // other three bitrate limits below.
        return resolveInt("max_bit_rate_cell_content", Integer.MAX_VALUE);
    }

    @Override
    public int getWifiMaxBitrateKbpsForContent() {
        return resolveInt("max_bit_rate_wifi_content", Integer.MAX_VALUE);
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return resolveInt("max_bit_rate_cell_ads", Integer.MAX_VALUE);
    }

    @Override
    public int getWifiMaxBitrateKbpsForAds() {
        return resolveInt("max_bit_rate_wifi_ads", Integer.MAX_VALUE);
    }

    @Override
    public boolean isCorePlayerUiEnabled() {
        // A non-null override set through setCorePlayerUiOverride wins. Passing null clears it and
        // returns to the config value.
        if (playerUiEnabled == null) {
            return resolveBoolean("new_player_ui_enabled", false);
        } else {
            return playerUiEnabled;
        }
    }

    @Override
    public boolean isCoreTelemetryEnabled() {
        return resolveBoolean("core_telemetry_enabled", false);
    }

    @Override
    public boolean isComScoreEnabled() {
        return resolveBoolean("comscore_enabled", false);
    }

    @Override
    public boolean isDRMEnabled() {
        return resolveBoolean("drm_enabled", true);
    }

    @Override
    public boolean isPipEnabled() {
        return resolveBoolean("pip_enabled", false);
    }

    @Override
    public boolean isYCrashManagerEnabled() {
        return resolveBoolean("ycrashManager_enabled", false);
    }

    @Override
    public boolean isNetworkCallInstrumentationEnabled() {
        return resolveBoolean("network_call_inst_enabled", false);
    }

    @Override
    public boolean is360VideoSurfaceEnabled() {
        return resolveBoolean("360_video_surface_enabled", false);
    }

    @Override
    public boolean isConfigEnabled() {
        // Readiness is reported by the config manager itself, and getOathConfig() also uses it to
        // decide whether to log its warning.
        return oathConfigManager.isReady();
    }

    @Override
    public boolean isNielsenAnalyticsEnabled() {
        return resolveBoolean("analytics_nielsen_enabled", true);
    }

    @Override
    public boolean isOMEnabled() {
        if (omEnabled == null) {
            return resolveBoolean("om_enabled", true);
        } else {
            return omEnabled;
        }
    }

    @Override
    public void setOMEnabled(boolean enabled) {
        // Takes a primitive, so once called, omEnabled can no longer become null through this
        // setter. From then on isOMEnabled stops reading config.
        omEnabled = enabled;
    }

    @Override
    public boolean cacheDRMKeys() {
        return resolveBoolean("cache_drm_keys", true);
    }
    private static final boolean DEFAULT_CACHE_DRM_KEYS = true;

    @Override
    public int getMp4CacheSize() {
        // The configured value is in megabytes. For example, the default of 20 gives 20 × 1048576
        // = 20971520 bytes.
        return resolveInt("mp4_cache_mb", DEFAULT_MP4_CACHE_MB) * ONE_MB;
    }
    private static final int DEFAULT_MP4_CACHE_MB = 20;

    @Override
    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return resolveBoolean("retain_back_buffer_from_keyframe", false);
    }

    @Override
    public void setCorePlayerUiOverride(Boolean enabled) {
        this.playerUiEnabled = enabled;
    }

    // The domain config value serves as the default for the lookup in the default config.
    private boolean resolveBoolean(final String key, final boolean defaultVal) {
        // Example: the domain config sets use_hlspre=true. If the default config lacks the key,
        // the result is true; if the default config has false, the result is false. The built-in
        // default applies only when neither layer has the key.
        boolean value = getOathConfig().getBoolean(key, defaultVal);
        return oathConfigManager.getDefaultConfig().getBoolean(key, value);
    }

    private int resolveInt(final String key, final int defaultVal) {
        // Same two-layer order as resolveBoolean: built-in default, then the domain value, then
        // the default config's value.
        int value = getOathConfig().getInt(key, defaultVal);
        return oathConfigManager.getDefaultConfig().getInt(key, value);
    }

    private float resolveFloat(final String key, final float defaultVal) {
        float value = getOathConfig().getLocalFloat(key, defaultVal);
        return oathConfigManager.getDefaultConfig().getLocalFloat(key, value);
    }

    private String resolveString(final String key, final String defaultVal) {
        // Same two-layer order as resolveBoolean. The URL getters that use it fall back to their
        // string literal only when neither layer defines the key.
        String value = getOathConfig().getString(key, defaultVal);
        return oathConfigManager.getDefaultConfig().getString(key, value);
    }

    @Override
    public String getOmSdkWhitelist() {
        // Returns the raw JSON text from the domain config. Nothing is parsed here, and the
        // default config is not consulted.
        return getOathConfig().getString("omsdk_whitelist",
                "{\n\"omsdk_whitelist\": [\n\"moatads.com\",\n\"adsafeprotected.com\",\n\"measuread.com\",\n\"voicefive.com\",\n\"doubleverify.com\"\n]\n}");
    }

    private static final boolean DEFAULT_ENFORCE_OMSDK_WHITELIST = false;

    @Override
    public boolean enforceOmSdkWhitelist() {
        return resolveBoolean("enforce_omsdk_whitelist", DEFAULT_ENFORCE_OMSDK_WHITELIST);
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return resolveBoolean("live_scrubbing_allowed", false);
    }

    @Override
    public boolean forceIsLiveScrubbingAllowed() {
        return resolveBoolean("force_live_scrubbing_allowed", false);
    }


    @Override
    public boolean isAnalyticsViaPlayerTelemetry() {
        return resolveBoolean("isAnalyticsViaPlayerTelemetry", true);
    }

    @Override
    public List<String> getSurfaceWorkaroundDeviceList() {
        // Starts with an empty list, so this method never returns null, even when the config
        // string is empty.
        List<String> deviceList = new ArrayList<>();
        String jsonString = getOathConfig().getString("surface_workaround_device_whitelist",
                "{\n\"surface_workaround_device_whitelist\": [\n\"beyond1q\",\n\"starqlteue\"\n]\n}");
        if (!TextUtils.isEmpty(jsonString)) {
            // The configured string is parsed as JSON. If the parse yields null, the empty list is
            // kept.
            List<String> tmpList = getParsedWhitelistFromJson(jsonString);
            if (tmpList != null) {
                deviceList = tmpList;
            }
        }

        return deviceList;
    }

    /**
     * Parses the whitelist JSON into DeviceWhiteList and returns its list. Malformed JSON gives an
     * empty list instead of an exception.
     */
    private List<String> getParsedWhitelistFromJson(String whitelist) {
        Gson gson = new Gson();
        try {
            DeviceWhiteList list = gson.fromJson(whitelist, DeviceWhiteList.class);
            return list.getWhiteList();
        } catch (JsonSyntaxException e) {
            return new ArrayList<>();
        }
    }
}
