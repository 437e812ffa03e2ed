/*
 * AppConfig wraps the app's default YConfig reader, its resources and default shared preferences,
 * and exposes typed getters that look up a key on each call and fall back to a hard-coded default
 * or to another getter. Many getters chain defaults, so one remote key can steer several values.
 * Base URLs are layered through preferences, the remote config and then a string resource.
 * KillSwitchListener links the kill-switch callbacks to this instance by pushing each status into
 * killSwitchInfoSubject. The constructor must finish before any getter runs, because every getter
 * reads the fields it sets.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.yahoo.android.yconfig.ConfigReader;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.killswitch.KillSwitch;
import com.yahoo.android.yconfig.killswitch.KillSwitchError;
import com.yahoo.android.yconfig.killswitch.KillSwitchInfo;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.subjects.BehaviorSubject;

/**
 * AppConfig sets up the remote config and allows retrieval of values from it.
 */
public final class AppConfig {

    public final Context context;
    public final Resources resources;
    /** The app's default shared preferences, where debug settings override base URLs. */
    public final SharedPreferences preferences;
    /** The remote config of the app; configStore, settings, featureFlags and remoteConfig name the same reader. */
    public final ConfigReader config;
    public final ConfigReader configStore;
    public final ConfigReader settings;
    public final ConfigReader featureFlags;
    public final ConfigReader remoteConfig;
    public final KillSwitch.ConfigSource killSwitchConfig;
    /** The last kill-switch state, replayed to each activity as it starts. */
    public final BehaviorSubject<KillSwitchInfo> killSwitchInfoSubject = BehaviorSubject.create();

    public AppConfig(Context context) {
        // Only the application context is kept, so the resources, preferences and reader below are
        // all resolved from it rather than from the caller's context.
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The four aliases below point to this same reader, so a key read through any of them
        // returns the same value.
        this.config = YConfig.getInstance(this.context).getDefaultConfig();
        this.configStore = config;
        this.settings = config;
        this.featureFlags = config;
        this.remoteConfig = config;
        // The kill-switch source hands back the same default reader each time, so kill-switch
        // state comes from the same remote config as the getters.
        this.killSwitchConfig = new KillSwitch.ConfigSource() {
            @Override
            public ConfigReader getConfig() {
                return config;
            }
        };
    }

    /**
     * Publishes each kill-switch status to killSwitchInfoSubject; errors are logged as handled.
     */
    public static final class KillSwitchListener implements KillSwitch.Listener {
        private final AppConfig appConfig;

        public KillSwitchListener(AppConfig appConfig) {
            this.appConfig = appConfig;
        }

        @Override
        public void onError(KillSwitchError error) {
            // The error is wrapped in a new Exception only for logging; nothing is thrown, and the
            // subject gets no new value, so subscribers keep the last good status.
            YCrashManager.logHandledException(new Exception("Kill switch: " + error));
        }

        @Override
        public void onStatus(KillSwitchInfo info) {
            // Each status replaces the subject's current value, and later subscribers receive only
            // this latest one.
            appConfig.killSwitchInfoSubject.onNext(info);
        }
    }

    // Network: retries, delays and timeouts of the content requests.
    public int getApiRetryCount() { return config.getInt("key_api_retry_count", 3); }
    public long getApiRetryDelayInSecs() { return config.getLong("key_api_retry_delay_in_secs", 2L); }
    public long getTimeoutInSec() { return config.getLong("key_api_timeout_in_secs", 30L); }
    /**
     * A horoscope key that is unset falls back to the general value: with key_api_retry_count set
     * to 5 and no horoscope key, this returns 5 rather than 3.
     */
    public int getHoroscopeApiRetryCount() { return config.getInt("key_horoscope_api_retry_count", getApiRetryCount()); }
    public long getHoroscopeApiRetryDelayInSecs() { return config.getLong("key_horoscope_api_retry_delay_in_secs", getApiRetryDelayInSecs()); }

    // Base URLs: a debug preference wins over the remote value, which wins over the resource.
    private String url(String key, String fallback) { return preferences.getString(key, config.getString(key, fallback)); }
    /**
     * The remote lookup and the fallback are both evaluated before the preference is checked, so
     * each derived URL getter calls getBaseUrl on every call. A preference on key_base_url
     * therefore also reaches every derived URL whose own key is unset.
     */
    public String getBaseUrl() { return url("key_base_url", resources.getString(R.string.CONTENT_BASE_URL)); }
    /**
     * With no preference or remote value for either key, this resolves through getBaseUrl to the
     * CONTENT_BASE_URL resource.
     */
    public String getConfigBaseUrl() { return url("key_config_base_url", getBaseUrl()); }
    public String getProxyBaseUrl() { return url("key_proxy_base_url", getBaseUrl()); }
    public String getGravitonHomeBaseUrl() { return url("key_graviton_home_base_url", getBaseUrl()); }
    public String getGravitonProxyBaseUrl() { return url("key_graviton_proxy_base_url", getBaseUrl()); }
    public String getFinanceQuotesUrl() { return url("key_finance_quotes_url", getBaseUrl()); }
    public String getFinanceQuoteLeafUrl() { return url("key_finance_quote_leaf_url", getBaseUrl()); }
    public String getFinanceQuoteUrlSubpath() { return config.getString("key_finance_quote_url_subpath", "quote/"); }
    public boolean isFinanceUseQuoteLeafUrl() { return config.getBoolean("key_finance_use_quote_leaf_url", false); }
    /**
     * "help" is appended with no separator, so the derived default only forms a proper path when
     * the base URL ends with a slash.
     */
    public String getHelpUrl() { return url("key_help_url", getBaseUrl() + "help"); }

    // Stream sizes. The sports card reads the max news count of a stream, a sports fetch asks for a batch, and
    // the sports substream pages from the max on (SportsRepository): a batch larger than the max leaves it stories.
    public int getNewsCount() { return config.getInt("key_news_count", 5); }
    /**
     * The default passes through two levels. With neither key_max_news_count nor key_hero_count
     * set, this returns getNewsCount, which is 5 by default.
     */
    public int getMaxNewsCount() { return config.getInt("key_max_news_count", getHeroCount()); }
    public int getNewsLimit() { return config.getInt("key_news_limit", 30); }
    /**
     * By default, a fetch asks for only as many items as getNewsCount shows.
     */
    public int getNewsFetchCount() { return config.getInt("key_news_fetch_count", getNewsCount()); }
    public int getInitialNewsFetchCount() { return config.getInt("key_initial_news_fetch_count", 20); }
    public int getNewsBatchSize() { return config.getInt("key_news_batch_size", 30); }
    public int getNewsSubstreamCount() { return config.getInt("key_news_substream_count", getNewsCount()); }
    /**
     * This alias reads the same key as getNewsSubstreamCount, so changing key_news_substream_count
     * changes both.
     */
    public int getSubStreamCount() { return getNewsSubstreamCount(); }
    public int getMainStreamCount() { return config.getInt("key_main_stream_count", getNewsCount()); }
    public int getFetchCount() { return getNewsFetchCount(); }
    public int getHeroCount() { return config.getInt("key_hero_count", getNewsCount()); }
    public int getPersonalizedCount() { return config.getInt("key_personalized_count", getNewsCount()); }
    public int getPersonalizedNewsCount() { return getPersonalizedCount(); }
    public int getPersonalizedNewsFetchCount() { return config.getInt("key_personalized_news_fetch_count", getNewsCount()); }
    public int getPortfolioNewsFetchCount() { return config.getInt("key_portfolio_news_fetch_count", 20); }
    public int getHomeWatchlistDownloadCount() { return config.getInt("key_home_watchlist_download_count", 5); }
    /**
     * This is the home watchlist download count under another name, so the two limits cannot
     * differ.
     */
    public int getMaxWatchlistTickers() { return getHomeWatchlistDownloadCount(); }
    public int getDetailListTickersCount() { return config.getInt("key_detail_list_tickers_count", 50); }
    public int getSponsoredMomentsAdPosition() { return config.getInt("key_sponsored_moments_ad_position", 3); }
    public long getAolContentRefreshThreshold() { return config.getLong("key_aol_content_refresh_threshold", 900000L); }
    /** Upper bound of the random wait before a push notification's article is prefetched. */
    public long getNotificationPrefetchDelay() { return config.getLong("key_notification_prefetch_delay_ms", 0L); }

    // Refresh intervals.
    public long getFinanceQuotesFetchIntervalInSec() { return config.getLong("key_finance_quotes_fetch_interval_in_sec", 60L); }
    public long getSportsScoresFetchIntervalInSec() { return config.getLong("key_sports_scores_fetch_interval_in_sec", 60L); }
    public long getLocationUpdateIntervalMinutes() { return config.getLong("key_location_update_interval_minutes", 60L); }
    public long locationUpdateIntervalMinutes() { return getLocationUpdateIntervalMinutes(); }
    public long getFastestLocationUpdateIntervalMinutes() { return config.getLong("key_fastest_location_update_interval_minutes", 15L); }
    public long fastestLocationUpdateIntervalMinutes() { return getFastestLocationUpdateIntervalMinutes(); }
    /**
     * This converts the minute value to milliseconds. The default of 15 minutes gives 900000 ms.
     */
    public long getFastLocationUpdateInterval() { return java.util.concurrent.TimeUnit.MINUTES.toMillis(getFastestLocationUpdateIntervalMinutes()); }
    public long locationFastestInterval() { return getFastLocationUpdateInterval(); }
    /**
     * The default of 60 minutes gives 3600000 ms. locationRequestInterval returns the same figure.
     */
    public long locationUpdateInterval() { return java.util.concurrent.TimeUnit.MINUTES.toMillis(getLocationUpdateIntervalMinutes()); }
    public long locationRequestInterval() { return locationUpdateInterval(); }

    // Features.
    public boolean isCaasEnabled() { return config.getBoolean("key_caas_enabled", false); }
    public boolean isCommentsEnabled() { return config.getBoolean("key_comments_enabled", true); }
    /**
     * This alias reads the same key and default as isCommentsEnabled.
     */
    public boolean getCommentsEnabled() { return isCommentsEnabled(); }
    public boolean isBookmarkSyncEnabled() { return config.getBoolean("key_bookmark_sync_enabled", false); }
    public boolean isMailEnabled() { return config.getBoolean("key_mail_enabled", true); }
    public boolean isModuleReorderEnabled() { return config.getBoolean("key_module_reorder_enabled", true); }
    public boolean isMultiCityWeatherEnabled() { return config.getBoolean("key_multi_city_weather_enabled", true); }
    public boolean isNflBannerUpgradeApp() { return config.getBoolean("key_nfl_banner_upgrade_app", false); }
    public boolean isNflUpgradeBannerEnabled() { return config.getBoolean("key_nfl_upgrade_banner_enabled", false); }
    public boolean isTopicManagementEnabled() { return config.getBoolean("key_topic_management_enabled", true); }
    public boolean isVideoAutoPlayEnabled() { return config.getBoolean("key_video_autoplay_enabled", true); }
    public boolean isVideoTabEnabled() { return config.getBoolean("key_video_tab_enabled", true); }
    public boolean isYourChannelEnabled() { return config.getBoolean("key_your_channel_enabled", false); }
    /**
     * An empty string is the default here and for the other string flags below, so callers must
     * treat "" as "not configured".
     */
    public String getVeModuleExperienceType() { return config.getString("key_ve_module_experience_type", ""); }
    public String getNflChannelId() { return config.getString("key_nfl_channel_id", ""); }
    /** Whether home modules show as a carousel; TooltipManager then leaves the coupon tip out. */
    public boolean getTooltipConfig() { return config.getBoolean("key_home_carousel", false); }
    public String getModuleOrder() { return config.getString("key_module_order", ""); }
    public String getSpecialCoverageTitle() { return config.getString("key_special_coverage_title", ""); }
    public String getSpecialCoverageHeaderTitle() { return config.getString("key_special_coverage_title", ""); }
    /**
     * The day count is returned as text with a default of "7", so callers have to parse it
     * themselves.
     */
    public String getTechCrunchNotificationHistoryDays() { return config.getString("key_techcrunch_android_notification_history_days", "7"); }
    public String defaultWeatherCity() { return config.getString("key_default_weather_city", ""); }
    public String defaultWeatherTemperature() { return config.getString("key_default_weather_temperature", ""); }
}
