/*
 * Lists the feed and screen sections the app knows and decides, from their declaration order and
 * from app config flags, which are in a fixed range and which are turned on. isEnabled reads one
 * boolean per section from AppConfig's config; a few sections have hard-coded answers instead.
 */
package com.yahoo.apps.yahooapp.util;

public enum Category {
    COUPONS,
    WEATHER,
    ANNOUNCEMENT,
    INSIGHT,
    AOL,
    SPONSORED_MOMENTS,
    NEWS,
    POLITICS,
    ENTERTAINMENT,
    LIFESTYLE,
    TRENDING_SEARCH,
    FINANCE,
    SPORTS,
    SPECIAL_COVERAGE,
    TRAVEL,
    WORLD,
    SCIENCE,
    HEALTH,
    TECH,
    US,
    TECHCRUNCH,
    HOROSCOPE,
    FOOTER,
    SURVEY,
    DEAL_OF_THE_DAY,
    JUST_FOR_FUN,
    SEARCH,
    WEATHER_LOCATIONS,
    MORNING_BRIEF,
    BOOKMARKS,
    TOPICS,
    NOTIFICATION_CENTER,
    VIDEO_HOME_LIST,
    NFL;

    /**
     * The answer depends on declaration order, so inserting or moving constants changes it.
     */
    public final boolean isOutsideRange() {
        // The range SEARCH through NOTIFICATION_CENTER is inclusive: SEARCH, WEATHER_LOCATIONS,
        // MORNING_BRIEF, BOOKMARKS, TOPICS and NOTIFICATION_CENTER return false. For example, NEWS
        // sorts before SEARCH and NFL after NOTIFICATION_CENTER, so both return true.
        return this.compareTo(SEARCH) < 0 || this.compareTo(NOTIFICATION_CENTER) > 0;
    }

    /**
     * Each config-backed case passes a key and a fallback to getBoolean. Most fall back to true;
     * SPONSORED_MOMENTS, SPECIAL_COVERAGE, TRENDING_SEARCH and SURVEY fall back to false, so these
     * stay off unless the config turns them on. A new constant without its own case lands in the
     * default branch and is reported disabled.
     */
    public final boolean isEnabled(AppConfig yahooAppConfig) {
        switch (this) {
            case WEATHER:
                return yahooAppConfig.config.getBoolean("key_enable_weather", true);
            case ANNOUNCEMENT:
                return yahooAppConfig.config.getBoolean("key_enable_announcement", true);
            case INSIGHT:
                return yahooAppConfig.config.getBoolean("key_enable_insight", true);
            case SPONSORED_MOMENTS:
                // This is the only key without the key_enable_ prefix, so renaming keys by pattern
                // would miss it.
                return yahooAppConfig.config.getBoolean("sponsored_moments_ad_enabled", false);
            case COUPONS:
                return yahooAppConfig.config.getBoolean("key_enable_coupons", true);
            case AOL:
                // AOL is off whatever the config holds.
                return false;
            case NEWS:
                return yahooAppConfig.config.getBoolean("key_enable_news", true);
            case POLITICS:
                return yahooAppConfig.config.getBoolean("key_enable_politics", true);
            case ENTERTAINMENT:
                return yahooAppConfig.config.getBoolean("key_enable_entertainment", true);
            case LIFESTYLE:
                return yahooAppConfig.config.getBoolean("key_enable_lifestyle", true);
            case FINANCE:
                return yahooAppConfig.config.getBoolean("key_enable_finance", true);
            case SPORTS:
                return yahooAppConfig.config.getBoolean("key_enable_sports", true);
            case SPECIAL_COVERAGE:
                return yahooAppConfig.config.getBoolean("key_enable_special_coverage", false);
            case TRAVEL:
                return yahooAppConfig.config.getBoolean("key_enable_travel", true);
            case WORLD:
                return yahooAppConfig.config.getBoolean("key_enable_world", true);
            case SCIENCE:
                return yahooAppConfig.config.getBoolean("key_enable_science", true);
            case HEALTH:
                return yahooAppConfig.config.getBoolean("key_enable_health", true);
            case TECH:
                return yahooAppConfig.config.getBoolean("key_enable_tech", true);
            case US:
                return yahooAppConfig.config.getBoolean("key_enable_us", true);
            case TECHCRUNCH:
                return yahooAppConfig.config.getBoolean("key_enable_techcrunch", true);
            case FOOTER:
                return yahooAppConfig.config.getBoolean("key_enable_footer", true);
            case TRENDING_SEARCH:
                return yahooAppConfig.config.getBoolean("key_enable_trending_search", false);
            case HOROSCOPE:
                return yahooAppConfig.config.getBoolean("key_enable_horoscope", true);
            case SURVEY:
                return yahooAppConfig.config.getBoolean("key_enable_survey", false);
            case DEAL_OF_THE_DAY:
                return yahooAppConfig.config.getBoolean("key_enable_dotd", true);
            case JUST_FOR_FUN:
                return yahooAppConfig.config.getBoolean("key_enable_jff", true);
            case SEARCH:
                return yahooAppConfig.config.getBoolean("key_enable_search", true);
            // BOOKMARKS and TOPICS are always on and read no config.
            case BOOKMARKS:
            case TOPICS:
                return true;
            // Reached by WEATHER_LOCATIONS, MORNING_BRIEF, NOTIFICATION_CENTER, VIDEO_HOME_LIST
            // and NFL, which are therefore always reported disabled.
            default:
                return false;
        }
    }
}
