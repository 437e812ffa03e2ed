/*
 * Checks how the content and ad analytics listeners turn player telemetry into shared beacon
 * params. Each test registers one listener with a broadcaster and wraps the broadcaster in a
 * decorator. Player events are sent only into the decorator, and the test then builds the
 * listener's common params to see what the events left there. The first test follows a video
 * through preparing, extra params and start. The second sends an open-measurement ad event and
 * then a stall.
 */
package com.yahoo.mobile.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.dratemex.mobile.client.android.analytics.TelemetryEventBroadcaster;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.OathAdAnalytics;
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Video beacon params as the video SDK wires the listener: the player's telemetry decorator stamps
 * the sessions on each event and the broadcaster hands it to OathVideoAnalytics, which keeps the
 * shared params that every beacon of the session carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OathVideoAnalyticsTest {

    @Test
    public void playerEventsSetTheSharedBeaconParams() {
        List<String> fired = new ArrayList<>();
        // The second argument receives the name of each fired beacon, so fired counts beacons.
        OathVideoAnalytics analytics = new OathVideoAnalytics(OathVideoAnalyticsConfig.builder()
                .setAppName("test-site").setHostName("127.0.0.1").build(), (name, event) -> fired.add(name));
        TelemetryEventBroadcaster broadcaster = new TelemetryEventBroadcaster();
        broadcaster.registerListener(analytics);
        // From here on, events go only to the decorator, which stamps its session on each; that is
        // why vs equals the decorator's session id.
        TelemetryEventDecorator decorator = new TelemetryEventDecorator(broadcaster);

        SapiMediaItem item = new SapiMediaItem();
        // The source has a streaming URL but the item has no id, which is the case pstaid falls
        // back on.
        item.setSource(SapiSource.builder().streamingUrl("http://127.0.0.1/v/clip.m3u8").build());
        decorator.onEvent(new VideoPreparingEvent(item, 1000L, false));
        Map<String, String> extra = new LinkedHashMap<>();
        extra.put("x_feed", "home");
        // A key without the x_ prefix, included to show that it is dropped.
        extra.put("feed", "ignored");
        decorator.onEvent(new ExtraCommonParamsEvent(extra));
        // Of the three large values, only the first, 2,500,000, is checked: divided by 1000 it
        // gives 2500, as a Long.
        decorator.onEvent(new VideoStartedEvent(item, 1500L, null, null, 2_500_000L, 3_000_000L, 4_000_000L));

        // One beacon for each of the three events: preparing, extra params and started.
        assertEquals(3, fired.size());
        Map<String, Object> params = analytics.getCommonParamBuilder().build();
        // no identifier: the streaming URL is the video id
        assertEquals("http://127.0.0.1/v/clip.m3u8", params.get("pstaid"));
        assertEquals("rawurl", params.get("metasrc"));
        assertEquals(decorator.getVideoSession().getVideoSessionId(), params.get("vs"));
        // bitrates in kbps
        assertEquals(2500L, params.get("bit"));
        // only x_ keys join the shared params
        assertEquals("home", params.get("x_feed"));
        assertFalse(params.containsKey("feed"));
    }

    /**
     * The player-telemetry listener (VideoController's choice by default): an open-measurement ad
     * event is logged under its own name with its params, and a stall during the ad carries the
     * ad's watched time.
     */
    @Test
    public void adEventsThroughPlayerTelemetryCarryTheAdParams() {
        // The ad listener takes no fired-beacon callback, so its last event name is read through
        // getSnoopyManager instead.
        OathVideoAdAnalytics analytics = new OathVideoAdAnalytics(OathVideoAnalyticsConfig.builder()
                .setAppName("test-site").setHostName("127.0.0.1").build());
        TelemetryEventBroadcaster broadcaster = new TelemetryEventBroadcaster();
        broadcaster.registerListener(analytics);
        TelemetryEventDecorator decorator = new TelemetryEventDecorator(broadcaster);
        SapiMediaItem item = new SapiMediaItem();
        decorator.onEvent(new VideoPreparingEvent(item, 1000L, false));

        Map<String, String> om = new LinkedHashMap<>();
        // The OM event name travels inside the params map under OM_KEY_EVENT, and the other
        // entries, such as adpos, become common params.
        om.put(OathAdAnalytics.OM_KEY_EVENT.toString(), "om_start");
        om.put("adpos", "pre");
        // The 15000 passed here comes back as vlng, an Integer; assertEquals on Objects compares
        // the boxed types, so 15000L would not match.
        decorator.onEvent(new OMAdTelemetryEvent(TelemetryEventType.OM_AD_EVENT.name(), 15000, om));
        assertEquals("om_start", analytics.getSnoopyManager().getOMEventName());
        Map<String, Object> params = analytics.getCommonParamBuilder().build();
        assertEquals("pre", params.get("adpos"));
        assertEquals(15000, params.get("vlng"));

        // The watched time is set on the session the decorator holds, so the stall event carries
        // it.
        decorator.getVideoSession().setDurationWatchedSecs(4);
        decorator.onEvent(new VideoStalledEvent(item, 4000L, 300L, "onStall"));
        assertEquals(OathVideoAnalyticsEvent.VIDEO_STALLED.toString(), analytics.getSnoopyManager().getOMEventName());
        // The 4 seconds set above come out as dur, this time as a Long.
        assertEquals(4L, analytics.getCommonParamBuilder().build().get("dur"));
    }
}
