package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A live stream's ad break, signalled by an event of the ad scheme in its manifest, is created when
 * the manifest arrives, started when playback enters the break's period and ended when it leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveInStreamBreakManagerTest {

    private static final String VIDEO = "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\" codecs=\"avc1.42c00d\""
            + " width=\"320\" height=\"180\"><SegmentTemplate timescale=\"1000\" duration=\"2000\" startNumber=\"1\""
            + " initialization=\"init.mp4\" media=\"$Number$.m4s\"/><Representation id=\"v\" bandwidth=\"200000\"/></AdaptationSet>";

    /**
     * A live manifest that began a minute ago: content, a four-second ad break at 56 s, content
     * again at 60 s. The first period also holds an event of another scheme, which is no break.
     */
    private static String manifest(Instant availabilityStart) {
        Instant now = Instant.now();
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\""
                + " availabilityStartTime=\"" + availabilityStart + "\" publishTime=\"" + now + "\""
                + " minimumUpdatePeriod=\"PT2S\" timeShiftBufferDepth=\"PT30S\" suggestedPresentationDelay=\"PT6S\" minBufferTime=\"PT2S\">"
                + "<Period id=\"content-1\" start=\"PT0S\"><EventStream schemeIdUri=\"urn:example:chapters\" timescale=\"1000\">"
                + "<Event id=\"3\" presentationTime=\"54000\" duration=\"1000\">chapter</Event></EventStream>" + VIDEO + "</Period>"
                + "<Period id=\"ad-7\" start=\"PT56S\"><EventStream schemeIdUri=\"urn:uplynk:ad-data:preplay:v2\" timescale=\"1000\">"
                + "<Event id=\"7\" presentationTime=\"0\" duration=\"4000\">{\"adId\":\"a7\"}</Event></EventStream>" + VIDEO + "</Period>"
                + "<Period id=\"content-2\" start=\"PT60S\">" + VIDEO + "</Period>"
                + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:direct:2014\" value=\"" + now + "\"/></MPD>";
    }

    /** Steps the clock 20 ms at a time until the condition holds, for up to 30 s of real time (a slow machine stretches the player's work). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("no " + what, condition.getAsBoolean());
    }

    @Test
    public void theLiveStreamsAdBreakIsCreatedStartedAndEnded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Instant availabilityStart = Instant.now().minusSeconds(60);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith("live.mpd") ? new MockResponse().setBody(manifest(availabilityStart)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        VDMSPlayerImpl player = (VDMSPlayerImpl) VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            // As the video SDK sets it up: breaks are tracked while ad measurement is on.
            player.setIsOmEnabledProvider(() -> true);
            List<String> breakEvents = new ArrayList<>();
            List<LiveInStreamBreakItem> started = new ArrayList<>();
            player.addTelemetryListener((TelemetryEvent event) -> {
                if (event.type().startsWith("LIVE_IN_STREAM_BREAK_ITEM")) {
                    breakEvents.add(event.type().substring("LIVE_IN_STREAM_BREAK_ITEM_".length()));
                }
                if (event instanceof LiveInStreamBreakItemStartedEvent) {
                    started.add(((LiveInStreamBreakItemStartedEvent) event).getLiveInStreamBreakItem());
                    breakEvents.add(player.isPlayingAd() + " " + player.getCurrentBreakItem().getId());
                }
            });

            player.setSource(new DefaultMediaItem(server.url("/live.mpd").toString(), "live"));
            player.play();

            await("break created", () -> breakEvents.contains("CREATED"));
            await("break ended", () -> breakEvents.contains("ENDED"));
            // Created once although every manifest refresh repeats the event; started in its period.
            assertEquals(Arrays.asList("CREATED", "STARTED", "true 7", "ENDED"), breakEvents);
            LiveInStreamBreakItem item = started.get(0);
            assertEquals(4f, item.getDuration(), 0.01f);
            assertEquals("a7", item.getCustomInfo().get("adId"));
            assertTrue(player.isLive());
            assertTrue(!player.isPlayingAd());
        } finally {
            player.release();
            server.shutdown();
        }
    }
}
