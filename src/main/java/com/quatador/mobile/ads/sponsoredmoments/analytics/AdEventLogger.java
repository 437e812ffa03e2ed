/*
 * Sends sponsored-ad analytics events by name. The AdEvent enum maps each constant to the event
 * name that is actually logged. logEvent builds a parameter map from the defaults, merges any
 * caller attributes, marks it as a user interaction and logs it as a standard event with the
 * caller's trigger.
 */
package com.quatador.mobile.ads.sponsoredmoments.analytics;

import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.mobile.analytics.AnalyticsTypes;

import java.util.Map;

public final class AdEventLogger {
    /*
     * Logs an ad event through OathAnalytics as a user interaction
     */
    public static void logEvent(AdEvent event, AnalyticsTypes.EventTrigger eventTrigger, Map<String, Object> attrs) {
        EventParamMap params = EventParamMap.withDefaults();
        // attrs may be null, in which case only the default parameters are sent.
        if (attrs != null) {
            params.customParams(attrs);
        }
        // Uses the map returned by userInteraction rather than the earlier reference.
        params = params.userInteraction(true);
        // Logs mName rather than the constant's name, so SPONSORED_MOMENTS_EMPTY_AD_RESPONSE is
        // logged as sponsored_moments_empty_ad_in_map.
        OathAnalytics.logEvent(event.mName, AnalyticsTypes.EventType.STANDARD, eventTrigger, params);
    }

    /**
     * Renaming a constant leaves the logged event unchanged, but editing its string changes what
     * is recorded.
     */
    public enum AdEvent {
        SPONSORED_MOMENTS_AD_REQUESTED("sponsored_moments_ad_requested"),
        SPONSORED_MOMENTS_AD_FETCH_FAILED("sponsored_moments_ad_fetch_failed"),
        SPONSORED_MOMENTS_AD_LIST_REQUESTED("sponsored_moments_ad_list_requested"),
        SPONSORED_MOMENTS_AD_LIST_FETCH_FAILED("sponsored_moments_ad_list_fetch_failed"),
        SPONSORED_MOMENTS_AD_MUTE_BUTTON_TAPPED("sponsored_moments_ad_mute_button_tapped"),
        SPONSORED_MOMENTS_AD_VIEW("sponsored_moments_ad_view"),
        SPONSORED_MOMENTS_AD_TAPPED("sponsored_moments_ad_tapped"),
        SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED("sponsored_moments_ad_info_icon_tapped"),
        SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED("sponsored_moments_ad_view_creation_failed"),
        SPONSORED_MOMENTS_AD_PANORAMA_SCROLL("sm_ad_panorama_scroll"),
        SM_DYNAMIC_CAROUSEL_CARD_IMPRESSION("sm_dynamic_carousel_card_impression"),
        SM_DYNAMIC_CAROUSEL_CARD_TAP("sm_dynamic_carousel_card_tap"),

        SM_CAROUSEL_AD_PORTRAIT_BACKGROUND_MISSING("sm_carousel_ad_portrait_background_missing"),
        SM_AD_DWELL_TIME("sm_ad_dwell_time"),
        SM_AD_PLAYABLE_MOMENTS_FULL_SCREEN_DWELL_TIME("sm_ad_playable_full_screen_dwell_time"),
        SM_AD_PLAYABLE_MOMENTS_PLAYABLE_CLICK("sm_ad_playable_click"),
        SPONSORED_MOMENTS_AD_UNIT_QUEUE_PARSING_FAILED("sponsored_moments_ad_unit_queue_parsing_failed"),
        SPONSORED_MOMENTS_EMPTY_AD_RESPONSE("sponsored_moments_empty_ad_in_map"),
        SPONSORED_MOMENTS_AD_PARSE_FAILURE("sponsored_moments_ad_parse_failure"),
        SPONSORED_MOMENTS_AD_FEATURE("sponsored_moments_ad_feature");

        /**
         * The event name sent to analytics, which is not always the lower-cased constant name.
         */
        final String mName;

        AdEvent(String adEventName) {
            mName = adEventName;
        }
    }
}
