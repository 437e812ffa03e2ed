package com.yahoo.apps.yahooapp.view.video;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.Analytics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Use these methods for streams slots View/Click and Personal Topic taps.
 */
public final class VideoAnalytics {

    public static final VideoAnalytics INSTANCE = new VideoAnalytics();

    private VideoAnalytics() {
    }

    /**
     * Replaces cpos and slk with null where their bits (8 and 0x10) are set in {@code mask}.
     */
    public static void trackSlotView(String pt, String sec, String g, Integer cpos, String slk, int mask) {
        // For example, mask 0x18 sends neither cpos nor slk. Other bits are ignored here.
        trackSlotView(pt, sec, g, (mask & 8) != 0 ? null : cpos, (mask & 0x10) != 0 ? null : slk);
    }

    public static void trackSlotView(String pt, String sec, String g, Integer cpos, String slk) {
        Intrinsics.checkParameterIsNotNull(pt, "pt");
        Intrinsics.checkParameterIsNotNull(sec, "sec");
        // p_sec is always "watch"; cpos, slk and g are left out of the event when null.
        Analytics.event("stream_slot_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED).param("pt", pt)
            .param("p_sec", "watch").param("sec", sec).paramIfNotNull("cpos", cpos).paramIfNotNull("slk", slk)
            .paramIfNotNull("g", g).send();
    }

    /**
     * Replaces sec, cpos and slk with null where their bits (2, 0x10 and 0x20) are set in {@code mask}.
     */
    public static void trackSlotClick(String pt, String sec, String g, String elm, Integer cpos,
        String slk, int mask) {
        // Masking happens before the null checks, so sec may be nulled while pt and elm stay
        // required. Mask 0x30 drops cpos and slk but keeps sec.
        String section = (mask & 2) != 0 ? null : sec;
        Integer position = (mask & 0x10) != 0 ? null : cpos;
        String link = (mask & 0x20) != 0 ? null : slk;
        Intrinsics.checkParameterIsNotNull(pt, "pt");
        Intrinsics.checkParameterIsNotNull(elm, "elm");
        Analytics.event("stream_slot_click").param("pt", pt)
            .param("p_sec", "watch").paramIfNotNull("sec", section).paramIfNotNull("cpos", position)
            .paramIfNotNull("slk", link).paramIfNotNull("g", g).param("elm", elm).send();
    }

    public static void trackPersonalTopicTap(String pt, String sec, String slk, int cpos) {
        Intrinsics.checkParameterIsNotNull(pt, "pt");
        Intrinsics.checkParameterIsNotNull(sec, "sec");
        // cpos is always sent because it is a primitive int. Only slk is optional, and no p_sec is
        // attached.
        Analytics.event("personal_topic_tap").param("pt", pt).param("sec", sec)
            .param("cpos", Integer.valueOf(cpos)).paramIfNotNull("slk", slk).send();
    }
}
