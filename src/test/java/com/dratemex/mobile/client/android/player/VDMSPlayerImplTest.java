package com.dratemex.mobile.client.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.DefaultFeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.AdsTelemetryManager;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VDMSPlayerImplTest {

    /** Two seconds of 16-bit mono silence at 8 kHz, as a WAV file. */
    public static byte[] wav() {
        int dataSize = 2 * 8000 * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataSize);
        return b.array();
    }

    /**
     * The video API with a stream record for each known id, and the streams themselves. An id with "-ads-" in it has
     * ad rules with a preroll slot that names the ad after "-ads-" at the ad server, or no ad when the name is empty;
     * one with "-yvap-" has a yvap ad response naming the ad after it.
     */
    public static class VideoApi extends Dispatcher {
        private final String base;
        private final String ads;

        VideoApi(String base) {
            this(base, null);
        }

        public VideoApi(String base, String ads) {
            this.base = base;
            this.ads = ads;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getRequestUrl().encodedPath();
            if (path.endsWith(".wav")) {
                return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav()));
            }
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
            String ad = id.contains("-ads-") ? id.substring(id.indexOf("-ads-") + 5) : null;
            String vrm = ad == null ? "" : ",\"vrm\":{\"pid\":\"p\",\"bcid\":\"b\",\"slot\":\"s\",\"version\":\"1\",\"schema\":{\"pods\":["
                    + "{\"id\":\"pod\",\"type\":\"PREROLL\",\"calculated\":true,\"slots\":[{\"type\":\"PREROLL\",\"txid\":\"t\",\"slot\":\"a\",\"aeg\":["
                    + (ad.isEmpty() ? "" : "[{\"url\":\"" + ads + "vast?ad=" + ad + "\",\"vendor\":\"v\"}]") + "]}]}]}}";
            String yvap = !id.contains("-yvap-") ? "" : ",\"yvap\":{\"adRules\":{\"adResponse\":\"" + ads + "vast?ad="
                    + id.substring(id.indexOf("-yvap-") + 6) + "\"}}";
            String mediaObj = id.startsWith("known")
                    ? "{\"id\":\"" + id + "\",\"status\":{\"code\":\"100\",\"msg\":\"ok\"},"
                    + "\"meta\":{\"title\":\"Title of " + id + "\",\"description\":\"About " + id + "\",\"duration\":2,"
                    + "\"video_markers\":{\"markers\":[{\"type\":\"chapter\",\"start_time\":200,\"duration\":1500}]}},"
                    + "\"streams\":[{\"host\":\"" + base + "\",\"path\":\"/" + id + ".wav\",\"format\":\"wav\",\"is_primary\":true,\"duration\":2}]" + vrm + yvap + "}"
                    : "{\"id\":\"" + id + "\",\"status\":{\"code\":\"404\",\"msg\":\"not found\"}}";
            return new MockResponse().setBody("{\"query\":{\"results\":{\"mediaObj\":[" + mediaObj + "]}}}");
        }
    }

    /**
     * The ad server: the VAST of the ad a request names, with its media file and its pixels there too; it keeps the
     * pixels sent and counts down when the VAST is asked for.
     */
    public static class AdServer extends Dispatcher {
        public final List<String> pixels = Collections.synchronizedList(new ArrayList<>());
        public final CountDownLatch vastAsked = new CountDownLatch(1);

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            String ad = url.queryParameter("ad");
            String base = url.resolve("/").toString();
            if (url.encodedPath().equals("/vast")) {
                vastAsked.countDown();
                StringBuilder tracking = new StringBuilder();
                for (String event : new String[] {"firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                    tracking.append("<Tracking event=\"" + event + "\">" + base + "pixel/" + event + "?ad=" + ad + "</Tracking>");
                }
                return new MockResponse().setBody("<VAST version=\"3.0\"><Ad id=\"" + ad + "\"><InLine><AdSystem>test</AdSystem>"
                        + "<Impression>" + base + "pixel/impression?ad=" + ad + "</Impression><Creatives><Creative><Linear>"
                        + "<Duration>00:00:02</Duration><TrackingEvents>" + tracking + "</TrackingEvents><MediaFiles>"
                        + "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">" + base + "media/" + ad + ".mp4</MediaFile>"
                        + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
            }
            if (url.encodedPath().startsWith("/media/")) {
                return new MockResponse().setBody(new Buffer().write(wav()));
            }
            pixels.add(url.encodedPath() + (ad == null ? "" : "?ad=" + ad));
            return new MockResponse();
        }
    }

    private static SapiMediaItem request(MockWebServer server, String id) {
        SapiMediaItem item = new SapiMediaItem();
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder()
                .id(id)
                .baseUrl(server.url("/v1/video/sapi/streams/%s.json").toString())
                .build());
        return item;
    }

    /**
     * Steps the clock 20 ms at a time until the condition holds, for up to 30 s of real time: the player's loading and
     * the servers' answers take real time, which a slow machine stretches.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue("no " + what, condition.getAsBoolean());
    }

    /**
     * As await, but the player's own thread first finishes the work it has in hand at each step, so the clock never runs
     * ahead of it: on a slow machine a step could let the first item render whole before its timeline reached the
     * player, which then sought back a microsecond short of the item's end and waited there for the missing item.
     */
    private static void await(String what, VDMSPlayer player, BooleanSupplier condition) throws InterruptedException {
        Looper playback = ((VDMSPlayerImpl) player).player.getPlaybackLooper();
        await(what, () -> {
            shadowOf(playback).idle();
            return condition.getAsBoolean();
        });
    }

    private static void initVideoApi(Context context) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        OathVideoConfig videoConfig = new OathVideoConfig(context, 0);
        videoConfig.setAppParameters("us", 0, "smartphone");
        SapiMediaItemProviderConfig config = SapiMediaItemProviderConfig.getInstance();
        config.init(new FeatureManager(context, new DefaultFeatureProvider(), GoogleApiAvailability.getInstance()),
                videoConfig, false, "1.0", new Handler(Looper.getMainLooper()));
        SapiOkHttp.init(config);
    }

    @Test
    public void playsThePlaylistFromTheVideoApiAndFailsOnTheMissingItem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        initVideoApi(context);
        MockWebServer server = new MockWebServer();
        server.start();
        server.setDispatcher(new VideoApi(server.url("/").toString().replaceAll("/$", "")));
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            List<String> events = new ArrayList<>();
            List<MediaItem> contents = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            player.addPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onPrepared() {
                    events.add("prepared");
                }

                @Override
                public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
                    contents.add(mediaItem);
                }

                @Override
                public void onPlaybackNonFatalErrorEncountered(String code, String message) {
                    errors.add(code);
                }
            });
            List<String> telemetry = new ArrayList<>();
            player.addTelemetryListener((TelemetryEvent event) -> telemetry.add(event.type()));

            // The second id is unknown to the video API: the player resolves both, plays the first.
            player.setSource(Arrays.<MediaItem>asList(request(server, "known1"), request(server, "gone")));
            player.play();

            await("preparation", player, () -> events.contains("prepared"));
            await("content", player, () -> !contents.isEmpty());
            MediaItem playing = contents.get(0);
            assertEquals("Title of known1", playing.getMetaData().getTitle());
            await("duration", player, () -> Math.abs(player.getDurationMs() - 2000) <= 100);
            assertEquals(2, player.getAllMediaItems().size());
            assertTrue(telemetry.toString(), telemetry.contains("PLAY_REQUESTED"));
            assertTrue(telemetry.toString(), telemetry.contains("VIDEO_PREPARED"));

            // The missing item can't be played: the default response listener fails playback.
            await("playback error", player, () -> !errors.isEmpty());
            assertEquals(VDMSPlayerImpl.PLAYBACK_ERROR, errors.get(0));
        } finally {
            player.release();
            server.shutdown();
        }
    }

    @Test
    public void playsTheItemsPrerollBreakBeforeItsContent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.start();
        server.setDispatcher(new VideoApi(server.url("/").toString().replaceAll("/$", "")));
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            SapiBreakItem ad = SapiBreakItem.builder().id("ad-1").type("ad")
                    .source(new DefaultSource(server.url("/ad.wav").toString(), null, null, null)).build();
            DefaultMediaItem item = withPreroll(server, ad);
            List<String> contents = new ArrayList<>();
            player.addPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
                    contents.add(contentType + ":" + (breakItem == null ? "content" : breakItem.getId()));
                }
            });

            player.setSource(item);
            player.play();

            // The break's ad plays first, then the item's content, and the ad counts as watched.
            await("content after the ad", () -> contents.contains("0:content"));
            assertEquals("1:ad-1", contents.get(0));
            assertEquals(Break.AD_WATCHED, ad.getGroupKey());
            assertTrue(server.getRequestCount() >= 2);
        } finally {
            player.release();
            server.shutdown();
        }
    }

    @Test
    public void anAdsEndIsToldAsAnAdsWhileItsItemPlaysOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        server.start();
        server.setDispatcher(new VideoApi(server.url("/").toString().replaceAll("/$", "")));
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            SapiBreakItem ad = SapiBreakItem.builder().id("ad-1").type("ad")
                    .source(new DefaultSource(server.url("/ad.wav").toString(), null, null, null)).build();
            DefaultMediaItem item = withPreroll(server, ad);
            List<String> told = new ArrayList<>();
            player.addPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
                    told.add(breakItem == null ? "content" : "ad");
                }

                @Override
                public void onPlayComplete() {
                    told.add("end");
                }
            });
            player.addTelemetryListener(event -> {
                if (TelemetryEventType.VIDEO_COMPLETED.name().equals(event.type())) {
                    told.add(event.isPlayingAd() ? "ad completed" : "completed");
                } else if (event instanceof VideoProgressEvent && told.contains("content") && told.size() == 3) {
                    told.add(event.getVideoSession().isActive() ? "in session" : "out of session");
                }
            });

            player.setSource(item);
            player.play();

            // The ad's end is told as an ad's: the item plays on in its session and is not told complete.
            await("the end", player, () -> told.contains("end"));
            assertEquals(Arrays.asList("ad", "ad completed", "content", "in session", "end"), told);
        } finally {
            player.release();
            server.shutdown();
        }
    }

    /** The server's content item with a preroll break of the one ad. */
    private static DefaultMediaItem withPreroll(MockWebServer server, SapiBreakItem ad) {
        DefaultMediaItem item = new DefaultMediaItem(server.url("/content.wav").toString(), "vod");
        item.addBreaks(Collections.<Break>singletonList(SapiBreak.builder().id("preroll").type("preroll")
                .breakItems(Collections.singletonList(ad)).active(true).build()));
        return item;
    }

    @Test
    public void theItemsMarkersAreReceivedAndSkippedBySeekingPastThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        initVideoApi(context);
        MockWebServer server = new MockWebServer();
        server.start();
        server.setDispatcher(new VideoApi(server.url("/").toString().replaceAll("/$", "")));
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            List<String> cues = new ArrayList<>();
            player.addCueListener(new CueListener() {
                @Override
                public void onCueReceived(List<Cue> received) {
                    cues.add("received " + received.size() + " " + received.get(0).getType());
                }

                @Override
                public void onCueSkipped(List<Cue> skipped, long enterTimeMs, long expiryTimeMs) {
                    cues.add("skipped " + skipped.get(0).getStartTimeMS());
                }
            });

            player.setSource(request(server, "known2"));
            player.play();

            await("cues", () -> !cues.isEmpty());
            assertEquals("received 1 chapter", cues.get(0));

            // Paused, a seek short of the marker skips nothing; one over the whole marker skips it.
            player.pause();
            player.seek(100);
            await("seek", () -> player.getCurrentPositionMs() >= 100);
            player.seek(1900);
            await("skipped cue", () -> cues.contains("skipped 200"));
            assertEquals(2, cues.size());
        } finally {
            player.release();
            server.shutdown();
        }
    }
    @Test
    public void playsThePrerollThatTheAdRulesNameBeforeTheContentAndSendsItsPixels() throws Exception {
        AdServer ads = new AdServer();
        MockWebServer adServer = new MockWebServer();
        adServer.setDispatcher(ads);
        adServer.start(InetAddress.getByName("127.0.0.1"), 0);
        String adServerUrl = adServer.url("/").toString();
        Context app = RuntimeEnvironment.getApplication();
        // the VRM ad server setting names the ad server's port
        initVideoApi(new ContextWrapper(app) {
            private final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                    app.getResources().getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.vrm_ad_server_url ? adServerUrl : super.getString(id);
                }
            };

            @Override
            public Resources getResources() {
                return resources;
            }
        });
        MockWebServer server = new MockWebServer();
        server.start();
        server.setDispatcher(new VideoApi(server.url("/").toString().replaceAll("/$", ""), adServerUrl));
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(app);
        try {
            // as the video SDK plays them: its ads telemetry tells the ads delegate of the ad's playback (its start, by
            // which the impression goes, and its positions, by which the quartiles go)
            List<String> contents = new ArrayList<>();
            List<String> startedIn = new ArrayList<>();
            List<Long> adPositions = new ArrayList<>();
            player.addTelemetryListener(event -> {
                if (TelemetryEventType.VIDEO_STARTED.name().equals(event.type())) {
                    startedIn.add(contents.get(contents.size() - 1));
                } else if (event instanceof VideoProgressEvent && player.getCurrentBreakItem() != null) {
                    adPositions.add(((VideoProgressEvent) event).getCurrentPositionMs());
                }
            });
            AdsTelemetryManager adsTelemetry = new AdsTelemetryManager();
            player.addPlaybackEventListener(adsTelemetry);
            player.addTelemetryListener(adsTelemetry);
            player.addPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
                    contents.add(contentType + ":" + (breakItem == null ? mediaItem.getMetaData().getTitle() : breakItem.getId().replaceAll(".*/", "")));
                    if (contentType == 1 && player.getDurationMs() > 0) {
                        ((VRMAdsDelegate) mediaItem.getAdsDelegate()).notifyAdDurationReceived(player.getDurationMs());
                    }
                }

                @Override
                public void onPlayComplete() {
                    contents.add("end");
                }
            });
            SapiMediaItem withAd = request(server, "known-ads-spring");
            withAd.setExperienceName("article");
            player.setSource(withAd);
            player.play();

            // The item's rules name a preroll: its ad plays once, before the content, and sends its pixels: the
            // impression as the ad starts, then the quartiles, and "complete" as it ends. The ad starts; the content
            // goes on from it without a start of its own. The quartiles come together: the ad's length is not known
            // yet when the player announces it, so no duration reaches the ad engine, which then takes any position
            // past 0 as past all quartiles.
            // The player's thread asks for the ad break and plays: it finishes its work in hand before each clock step, so
            // the clock does not run on towards the ad's timeouts (the delegate's and the engine's 10 s and 12 s) while
            // that thread is still busy.
            await("the end", player, () -> contents.contains("end"));
            assertEquals(Arrays.asList("1:spring.mp4", "0:Title of known-ads-spring", "end"), contents);
            assertEquals(Arrays.asList("1:spring.mp4"), startedIn);
            assertTrue(adPositions.toString(), !adPositions.isEmpty() && adPositions.stream().allMatch(p -> p >= 0 && p <= 2100));
            List<String> pixels = Arrays.asList("/trk/ad-request.gif", "/pixel/impression?ad=spring",
                    "/pixel/firstQuartile?ad=spring", "/pixel/midpoint?ad=spring", "/pixel/thirdQuartile?ad=spring",
                    "/pixel/complete?ad=spring");
            await("the ad's pixels", () -> ads.pixels.containsAll(pixels));
            assertEquals(1, Collections.frequency(ads.pixels, "/pixel/impression?ad=spring"));

            // An item whose rules name no ad plays its content alone.
            contents.clear();
            SapiMediaItem withoutAd = request(server, "known-ads-");
            withoutAd.setExperienceName("article");
            player.setSource(withoutAd);
            player.play();
            await("the second end", player, () -> contents.contains("end"));
            assertEquals(Arrays.asList("0:Title of known-ads-", "end"), contents);
        } finally {
            player.release();
            server.shutdown();
            adServer.shutdown();
        }
    }

    @Test
    public void anItemStoppedWhileItLoadsPlaysWhenPlayedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        initVideoApi(context);
        MockWebServer server = new MockWebServer();
        server.start();
        VideoApi api = new VideoApi(server.url("/").toString().replaceAll("/$", ""));
        // the video API's first answer takes a while: the player is stopped before it comes
        server.setDispatcher(new Dispatcher() {
            private int records;

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = api.dispatch(request);
                return request.getPath().contains(".json") && records++ == 0 ? response.setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS) : response;
            }
        });
        VDMSPlayer player = VDMSPlayerFactory.newVDMSPlayer(context);
        try {
            List<String> contents = new ArrayList<>();
            player.addPlaybackEventListener(new PlaybackEventListener() {
                @Override
                public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
                    contents.add(mediaItem.getMetaData().getTitle());
                }
            });
            player.setSource(request(server, "known1"));
            player.play();
            await("the item's request", () -> server.getRequestCount() == 1);
            player.stop();
            player.play();

            await("content", player, () -> !contents.isEmpty());
            assertEquals("Title of known1", contents.get(0));
        } finally {
            player.release();
            server.shutdown();
        }
    }
}
