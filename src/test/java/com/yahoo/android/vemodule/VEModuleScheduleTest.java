package com.yahoo.android.vemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.work.WorkManager;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.android.vemodule.models.remoteconfig.VERemoteConfigEntity;
import com.yahoo.android.vemodule.networking.VEError;
import com.yahoo.android.vemodule.remoteconfig.RemoteConfigFetcher;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import videoserver.VideoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The live video module started as the app's video tab starts it (a presenter for the channel, then the
 * user's cookies), loading its schedule from a local stand-in that the remote config names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VEModuleScheduleTest {

    private static final String SCHEDULE = "{\"video_experiences\":{\"next_fetch_time\":\"2099-01-01T00:00:00Z\","
            + "\"alerts\":[],\"scheduled_videos\":["
            + "{\"uuid\":\"live-1\",\"title\":\"Live now\",\"date\":\"2020-01-01T00:00:00Z\",\"force_play\":false},"
            + "{\"uuid\":\"live-2\",\"title\":\"Live later\",\"date\":\"2099-01-01T00:00:00Z\",\"force_play\":false}],"
            + "\"playlist\":["
            + "{\"uuid\":\"v-1\",\"title\":\"Morning headlines\",\"playlist_config\":{\"section\":{\"label\":\"News\",\"type\":\"topic\"}}},"
            + "{\"uuid\":\"v-2\",\"title\":\"Market close\",\"playlist_config\":{\"section\":{\"label\":\"Finance\",\"type\":\"topic\"}}},"
            + "{\"uuid\":\"v-3\",\"title\":\"Evening headlines\",\"playlist_config\":{\"section\":{\"label\":\"News\",\"type\":\"topic\"}}}]}}";

    private static void waitFor(List<String> events, String event, int times) {
        waitUntil(() -> java.util.Collections.frequency(events, event) >= times);
        assertEquals(event + " in " + events, times, java.util.Collections.frequency(events, event));
    }

    /** Lets the module run (the clock moves, the stand-ins answer on their threads) until the condition holds, at most 30 s. */
    private static void waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The video SDK's app parameters from before this test, put back after it (null when the SDK had none yet). */
    private OathVideoConfig keptConfig;
    private String keptSite;
    private int keptYvap;
    private String keptDevType;

    private Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // What the manifest's WorkManagerInitializer does at the app's start (Robolectric starts no providers).
            WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        // The SDK is a process-wide singleton: only its first init applies its values, and an app started by an
        // earlier test class in this JVM has already set its own (site "yahooapp"). The SDK's own setter puts this
        // test's values in either way; after the test, the earlier values are put back.
        keptConfig = YVideoSdk.getInstance().getConfig();
        if (keptConfig != null) {
            keptSite = keptConfig.getSite();
            keptYvap = keptConfig.getYvapAdId();
            keptDevType = keptConfig.getDevType();
        }
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        YVideoSdk.getInstance().setAppConfiguration("site", 7, "smartphone");
        return app;
    }

    @After
    public void putBackTheVideoSdksAppParameters() {
        if (keptConfig != null) {
            keptConfig.setAppParameters(keptSite, keptYvap, keptDevType);
        }
    }

    /**
     * The module as the app's first Video tab starts it: its remote config comes from the host its resources name (the
     * video stand-in, reached as localhost:8096 through the proxy selector) and names the schedule and log URLs, from
     * which the schedule loads and where the module logs its fetches.
     */
    @Test
    public void theRemoteConfigFromTheStandInNamesWhereTheScheduleLoadsAndTheFetchesAreLogged() throws Exception {
        Application app = startApp();
        VideoServer server = new VideoServer();
        server.start(0);
        ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "localhost".equals(uri.getHost()) && uri.getPort() == 8096
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", URI.create(server.baseUrl()).getPort())))
                        : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The module and the shared HTTP client are built once a process and take the proxy selector of that time;
        // Robolectric runs every test class in one process: this test starts from a fresh one and puts it back after.
        Object[] kept = {LocalContentServer.swap(VEModuleHolder.class, "component", null), LocalContentServer.swap(HttpClientFactory.class, "sBase", null)};
        try {
            List<String> events = new ArrayList<>();
            VEModulePresenter presenter = new VEModulePresenter(app, "channel-7");
            presenter.addListener(new VEModuleListener() {
                @Override public void onReady() { }
                @Override public void onPause() { events.add("loaded"); }
                @Override public void onResume() { events.add("live"); }
                @Override public void onStart() { }
                @Override public void onStop() { }
                @Override public void onFinish() { }
                @Override public void onPlaylistStart() { }
                @Override public void onAlertStart() { }
                @Override public void onAlertEnd() { }
                @Override public void onError(VEError error) { events.add("error " + error); }
            });
            RemoteConfigFetcher fetcher = VEModuleHolder.getComponent().remoteConfigFetcher();
            presenter.addCookies(Arrays.asList(new HttpCookie("A1", "a1"), new HttpCookie("A3", "a3"), new HttpCookie("B", "b")));
            waitFor(events, "loaded", 1);
            // Each log is a request of its own, so the config's and the schedule's may arrive in either order and after
            // other events (a session start): wait for both by name.
            waitUntil(() -> fetcher.loaded && server.logs().stream().anyMatch(log -> "ve_config".equals(log.get("evt").getAsString()))
                    && server.logs().stream().anyMatch(log -> "ve_api".equals(log.get("evt").getAsString())));

            // The remote config: a session id of its own, and the URLs the stand-in named for the host asked.
            assertTrue(fetcher.loaded);
            assertEquals(36, fetcher.requestId.length());
            assertEquals("http://localhost:8096/v1/video-exp/schedule/", fetcher.config.scheduleUri.toString());
            assertEquals("http://localhost:8096/log/", fetcher.config.logUri.toString());
            assertTrue(fetcher.config.toString(), fetcher.config.toString().contains("cachedTime=20"));
            // The schedule: the catalogue's videos in the stand-in's sections; of the scheduled ones only the one
            // whose start has passed is due (the pre-test entry is left out, as the module asks for none).
            List<VEPlaylistSection> sections = presenter.getPlaylistSections();
            assertEquals(2, sections.size());
            assertEquals("Coast", sections.get(0).label);
            assertEquals("Harbour lights at dusk", sections.get(0).videos.get(0).title);
            assertEquals(Arrays.asList("a1b2c3d4-0002-4000-8000-000000000002", "a1b2c3d4-0003-4000-8000-000000000003"),
                    ids(sections.get(1).videos));
            assertEquals(Arrays.asList("a1b2c3d4-0001-4000-8000-000000000001"), ids(new ArrayList<>(presenter.getDueVideos())));
            waitFor(events, "live", 1);
            // Both fetches are logged at the log URL: the config's, and the schedule's with what it brought.
            List<String> logged = new ArrayList<>();
            for (com.google.gson.JsonObject log : server.logs()) {
                logged.add(log.get("evt").getAsString() + (log.has("playlist_len") ? " " + log.get("playlist_len").getAsInt() : ""));
            }
            assertTrue(logged.toString(), logged.contains("ve_config") && logged.contains("ve_api 3"));
            assertEquals(events.toString(), 0, events.stream().filter(event -> event.startsWith("error")).count());
        } finally {
            LocalContentServer.swap(VEModuleHolder.class, "component", kept[0]);
            LocalContentServer.swap(HttpClientFactory.class, "sBase", kept[1]);
            ProxySelector.setDefault(previous);
            server.shutdown();
        }
    }

    @Test
    public void theUsersCookiesLoadTheScheduleIntoSectionsAndRemovedTheyNoLongerGoAlong() throws Exception {
        Application app = startApp();
        BlockingQueue<RecordedRequest> schedules = new LinkedBlockingQueue<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/v1/video-exp/schedule/")) {
                    schedules.add(request);
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody(SCHEDULE);
                }
                return new MockResponse().setResponseCode(204);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            List<String> events = new ArrayList<>();
            VEModulePresenter presenter = new VEModulePresenter(app, "channel-7");
            // The schedule and log hosts, as the module's remote config names them.
            Uri base = Uri.parse(server.url("/").toString());
            VEModuleHolder.getComponent().remoteConfigFetcher().setConfig(new VERemoteConfigEntity("site", null,
                    base.buildUpon().path("/log/").build(), base.buildUpon().path("/v1/video-exp/schedule/").build()));
            presenter.addListener(new VEModuleListener() {
                @Override public void onReady() { events.add("ready"); }
                @Override public void onPause() { events.add("loaded"); }
                @Override public void onResume() { events.add("live"); }
                @Override public void onStart() { }
                @Override public void onStop() { }
                @Override public void onFinish() { }
                @Override public void onPlaylistStart() { }
                @Override public void onAlertStart() { }
                @Override public void onAlertEnd() { }
                @Override public void onError(VEError error) { events.add("error " + error); }
            });

            // The module keeps its daily watch-history job scheduled.
            assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("WatchHistoryJob").get().size());

            // Without the sign-in cookies the module refuses to start, and asks for nothing.
            try {
                presenter.addCookies(Arrays.asList(new HttpCookie("B", "b")));
                fail("cookies without A1 and A3 are refused");
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains("A1, A3, B"));
            }
            assertNull(schedules.poll(200, TimeUnit.MILLISECONDS));

            List<HttpCookie> cookies = Arrays.asList(new HttpCookie("A1", "a1"), new HttpCookie("A3", "a3"), new HttpCookie("B", "b"));
            presenter.addCookies(cookies);
            RecordedRequest request = schedules.poll(30, TimeUnit.SECONDS);
            assertTrue("no schedule request", request != null);
            assertEquals("A1=a1;A3=a3;B=b;", request.getHeader("Cookie"));
            assertEquals("channel-7-signed-out", request.getRequestUrl().queryParameter("cid"));
            assertEquals("site", request.getRequestUrl().queryParameter("site"));
            assertEquals("smartphone", request.getRequestUrl().queryParameter("dev_type"));
            waitFor(events, "loaded", 1);
            assertTrue(events.contains("ready"));

            // Sections follow the playlist: a label seen before joins the latest section.
            List<VEPlaylistSection> sections = presenter.getPlaylistSections();
            assertEquals(2, sections.size());
            assertEquals("News", sections.get(0).label);
            assertEquals(Arrays.asList("v-1"), ids(sections.get(0).videos));
            assertEquals("Finance", sections.get(1).label);
            assertEquals(Arrays.asList("v-2", "v-3"), ids(sections.get(1).videos));
            assertEquals(Arrays.asList("v-1", "v-2", "v-3"), ids(presenter.getVideos()));
            // Of the scheduled live videos only the one whose time has come is due, and it is announced.
            assertEquals(Arrays.asList("live-1"), ids(new ArrayList<>(presenter.getDueVideos())));
            waitFor(events, "live", 1);

            // Signed out, the cookies are taken back: the next load goes without them, and its answer is taken.
            presenter.removeCookies(cookies);
            presenter.restartPlayback();
            request = schedules.poll(30, TimeUnit.SECONDS);
            assertTrue("no second schedule request", request != null);
            String cookie = request.getHeader("Cookie");
            assertTrue(cookie, cookie == null || cookie.isEmpty());
            waitFor(events, "loaded", 2);
            // The live video already announced is not announced again.
            assertEquals(1, java.util.Collections.frequency(events, "live"));
        } finally {
            server.shutdown();
        }
    }

    /** A schedule without its video_experiences section is taken and its fetch logged, as any other. */
    @Test
    public void aScheduleWithoutItsVideoExperiencesIsTakenAndLogged() throws Exception {
        Application app = startApp();
        List<String> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/log/")) {
                    logs.add(request.getBody().readUtf8());
                }
                return request.getPath().startsWith("/v1/video-exp/schedule/")
                        ? new MockResponse().setHeader("Content-Type", "application/json").setBody("{}")
                        : new MockResponse().setResponseCode(204);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // A module of its own, so that its logs go to this test's log host.
        Object kept = LocalContentServer.swap(VEModuleHolder.class, "component", null);
        try {
            VEModuleHolder.INSTANCE.init(app);
            Uri base = Uri.parse(server.url("/").toString());
            VEModuleHolder.getComponent().remoteConfigFetcher().setConfig(new VERemoteConfigEntity("site", null,
                    base.buildUpon().path("/log/").build(), base.buildUpon().path("/v1/video-exp/schedule/").build()));
            VEModulePresenter presenter = new VEModulePresenter(app, "channel-7");
            presenter.addCookies(Arrays.asList(new HttpCookie("A1", "a1"), new HttpCookie("A3", "a3"), new HttpCookie("B", "b")));
            waitUntil(() -> logs.stream().anyMatch(log -> log.contains("\"ve_api\"")));
            assertTrue(logs.toString(), logs.stream().anyMatch(log -> log.contains("\"ve_api\"")));
        } finally {
            LocalContentServer.swap(VEModuleHolder.class, "component", kept);
            server.shutdown();
        }
    }

    /** A scheduled video read back from a parcel keeps its own fields and those of its metadata. */
    @Test
    public void aScheduledVideoKeepsItsMetadataThroughAParcel() {
        VEScheduledVideo video = new com.google.gson.Gson().fromJson("{\"uuid\":\"live-1\",\"title\":\"Live now\","
                + "\"date\":\"2020-01-01T00:00:00Z\",\"force_play\":true,\"eos_marker\":\"end\"}", VEScheduledVideo.class);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VEScheduledVideo read = (VEScheduledVideo) VEScheduledVideo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(Arrays.asList("live-1", "Live now", video.getDate(), true, "end"),
                Arrays.asList(read.uuid, read.title, read.getDate(), read.forcePlay, read.eosMarker));
    }

    private static List<String> ids(List<? extends VEVideoMetadata> videos) {
        List<String> ids = new ArrayList<>();
        for (VEVideoMetadata video : videos) {
            ids.add(video.uuid);
        }
        return ids;
    }
}
