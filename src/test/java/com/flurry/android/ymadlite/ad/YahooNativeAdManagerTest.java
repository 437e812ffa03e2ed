package com.flurry.android.ymadlite.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.FlurryAgent;
import com.flurry.android.common.ads.AdCapability;
import com.flurry.android.impl.ads.consent.FlurryAdConsentManager;
import com.flurry.android.impl.ads.viewability.Tracker;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.oath.OathConsent;
import com.yahoo.apps.yahooapp.R;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Native ads as the app's feed asks for them: the ad server stand-in (a MockWebServer on a free
 * port, which the context the ads are built with names as its ad_server_url) fills two sections;
 * the ad units carry the ads' assets, and what the app reports on them (shown, clicked) fires the
 * ads' beacons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YahooNativeAdManagerTest {

    private final MockWebServer adServer = new MockWebServer();
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();
    private final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());

    @After
    public void tearDown() throws Exception {
        adServer.shutdown();
    }

    private Context context;
    private Activity activity;
    private volatile String response;

    /**
     * The stand-in answers ad requests with the response field, and the app's context names it as
     * its ad server. The app starts the agent with its consent (whatever an earlier test left) and
     * comes to the foreground. The viewability tracker starts anew: Robolectric empties each looper's
     * queue after a test, so a tracker an earlier test left with its next check queued checks no more.
     */
    @Before
    public void setUp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        adServer.start(InetAddress.getByName("127.0.0.1"), 0);
        final String address = "http://127.0.0.1:" + adServer.getPort();
        final HttpUrl server = HttpUrl.get(address + HttpUrl.get(app.getString(R.string.ad_server_url)).encodedPath());
        response = "{}";
        adServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                if (url.encodedPath().equals(server.encodedPath())) {
                    told.add("request " + url.query());
                    return new MockResponse().setBody(response.replace("BEACON/", address + "/beacon/"));
                }
                beacons.add(url.encodedPath() + "?" + url.query());
                return new MockResponse();
            }
        });
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.ad_server_url ? server.toString() : super.getString(id);
            }
        };
        context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        for (Class<?> type : new Class<?>[]{FlurryAgent.class, FlurryAdConsentManager.class, Tracker.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == FlurryAgent.class ? "consent" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        new FlurryAgent.Builder()
                .withConsent(new OathConsent(false, true, Collections.singletonMap("IAB", "consent-string")))
                .build(app, "test-key");
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    @Test
    public void fetchedAdsCarryTheirAssetsAndFireTheirBeacons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        response = "{\"adUnits\": [" + ad("feed1", 1, "crv:1001", "["
                + "{\"name\": \"headline\", \"value\": \"Lake cabins\"},"
                + "{\"name\": \"summary\", \"value\": \"Book a week by the water\"},"
                + "{\"name\": \"source\", \"value\": \"Cabin Co\"},"
                + "{\"name\": \"callToAction\", \"value\": \"Book now\"},"
                + "{\"name\": \"clickUrl\", \"value\": \"https://cabins.example/book\"},"
                + "{\"name\": \"secHqImage\", \"value\": \"http://127.0.0.1/img/cabin.jpg\", \"width\": 1200, \"height\": 627}]")
                + "," + ad("feed2", 2, "crv:2002", "["
                + "{\"name\": \"headline\", \"value\": \"Garden tools\"},"
                + "{\"name\": \"clickUrl\", \"value\": \"https://garden.example/\"}]")
                + "]}";

        // The feed asks for two sections, without carousels
        YahooNativeAd ad = fetch("feed1", "feed2");
        assertEquals("request limited=0&sections=feed1,feed2&buckets=&blocked=CAROUSEL&version=11.7.3", next());
        assertEquals("fetched", next());

        YahooNativeAdUnit first = ad.getAdUnitsMap().get("feed1").get(0);
        assertEquals("Lake cabins", first.getHeadline());
        assertEquals("Book a week by the water", first.getSummary());
        assertEquals("Cabin Co", first.getSponsor());
        assertEquals("1001", first.getId());
        assertEquals("http://127.0.0.1/img/cabin.jpg", first.get1200By627Image().getURL().toString());
        assertEquals(627, first.get1200By627Image().getHeight());
        assertEquals("Book now", first.getCallToActionSection().getCallToActionText());
        YahooNativeAdUnit second = ad.getAdUnitsMap().get("feed2").get(0);
        assertEquals("Garden tools", second.getHeadline());
        assertTrue(!ad.isVideoAd());

        // Fetching a ready ad again tells the listener once more without a new request
        YahooNativeAdManager.getInstance().fetchAd(ad);
        assertEquals("fetched", next());

        // The second ad shown at position 5 in view counts its impression once the tracker sees it
        View view = new View(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        second.notifyShown(AdParams.buildStreamImpression(5), view);
        awaitBeacon("/beacon/imp?ad=2002&pos=pp=m,pi=5");

        // A click on the first ad at position 3 logs its impression and the click, and opens its page
        first.notifyClicked(AdParams.buildStreamImpression(3));
        awaitBeacon("/beacon/imp?ad=1001&pos=pp=m,pi=3");
        awaitBeacon("/beacon/click?ad=1001&pos=pp=m,pi=3");
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(opened);
        assertEquals("https://cabins.example/book", opened.getDataString());
        // One ad request in all, and each beacon fired once
        assertTrue(told.isEmpty());
        assertEquals(3, beacons.size());
    }

    @Test
    public void anAdTheUserHidIsNotServedAgain() throws Exception {
        response = "{\"adUnits\": [" + ad("feed1", 1, "crv:3003", "[{\"name\": \"headline\", \"value\": \"Old shoes\"}]") + "]}";
        YahooNativeAd ad = fetch("feed1");
        assertEquals("request limited=0&sections=feed1&buckets=&blocked=CAROUSEL&version=11.7.3", next());
        assertEquals("fetched", next());
        YahooNativeAdUnit unit = ad.getAdUnitsMap().get("feed1").get(0);
        assertEquals("Old shoes", unit.getHeadline());

        // The user hides it from its menu; the server is told, and a later fetch gets only that ad: unfilled
        unit.notifyHideIconClicked(null);
        awaitBeacon("/beacon/hide?ad=3003&fb=(type$fdb_start)");
        fetch("feed1");
        assertEquals("request limited=0&sections=feed1&buckets=&blocked=CAROUSEL&version=11.7.3", next());
        assertEquals("error " + YahooNativeAdManager.ERROR_UNFILLED, next());
    }

    @Test
    public void withoutTheActionLoggerTheUsersActionsStillGoThrough() throws Exception {
        // Before the ads module has the app's context there is no action logger
        java.lang.reflect.Field moduleContext = FlurryAdModule.class.getDeclaredField("applicationContext");
        java.lang.reflect.Field logger = FlurryInternal.class.getDeclaredField("snoopyHelper");
        moduleContext.setAccessible(true);
        logger.setAccessible(true);
        Object started = moduleContext.get(FlurryAdModule.getInstance());
        moduleContext.set(FlurryAdModule.getInstance(), null);
        logger.set(FlurryInternal.getInstance(), null);
        try {
            response = "{\"adUnits\": [" + ad("feed1", 1, "crv:4004", "[{\"name\": \"headline\", \"value\": \"Tents\"}]") + "]}";
            YahooNativeAd ad = fetch("feed1");
            assertEquals("request limited=0&sections=feed1&buckets=&blocked=CAROUSEL&version=11.7.3", next());
            assertEquals("fetched", next());
            YahooNativeAdUnit unit = ad.getAdUnitsMap().get("feed1").get(0);

            // The user expands the ad, collapses it and hides it: the server is told of the hide
            unit.notifyAdExpanded(AdParams.buildStreamImpression(1), null);
            unit.notifyAdCollapsed(AdParams.buildStreamImpression(1), null);
            unit.notifyHideIconClicked(null);
            awaitBeacon("/beacon/hide?ad=4004&fb=(type$fdb_start)");
        } finally {
            moduleContext.set(FlurryAdModule.getInstance(), started);
        }
    }

    /** Lets the clock run until the beacon reaches the stand-in, for up to 30 s of real time (it goes on another thread). */
    private void awaitBeacon(String expected) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!beacons.contains(expected) && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(expected + " in " + beacons, beacons.contains(expected));
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String value = told.poll(50, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /** The app's feed asks for its sections, without carousels. */
    private YahooNativeAd fetch(String... sections) {
        YahooNativeAd ad = new YahooNativeAdManager.YahooNativeAdBuilder(context)
                .setBucketIds(new ArrayList<String>())
                .setAdUnitSections(Arrays.asList(sections))
                .setFetchListener(new YahooNativeAd.FetchListener() {
                    @Override
                    public void onFetched(YahooNativeAd ad) {
                        told.add("fetched");
                    }

                    @Override
                    public void onError(YahooNativeAd ad, int errorCode) {
                        told.add("error " + errorCode);
                    }
                })
                .blockAdCapability(AdCapability.CAROUSEL)
                .build();
        YahooNativeAdManager.getInstance().fetchAd(ad);
        return ad;
    }

    /** An ad with a native impression rule and beacons; BEACON/ stands for the stand-in's beacon path. */
    private static String ad(String section, int id, String creative, String assets) {
        String beacon = "BEACON/";
        String adId = creative.substring(4);
        return "{\"adSpace\": \"" + section + "\", \"id\": " + id + ", \"creativeId\": \"" + creative + "\","
                + " \"nativeAdInfo\": {\"uiParams\": \"{\\\"id\\\": \\\"" + adId + "\\\"}\", \"assets\": " + assets + "},"
                + " \"viewabilityRules\": [{\"type\": 0, \"percentVisible\": 50, \"durationMillis\": 0}],"
                + " \"callbacks\": {"
                + "\"EV_NATIVE_IMPRESSION\": [\"" + beacon + "imp?ad=" + adId + "&pos=${AD_POSN}\"],"
                + "\"EV_CLICKED\": [\"" + beacon + "click?ad=" + adId + "&pos=${AD_POSN}\"],"
                + "\"EV_AD_FEEDBACK_HIDE\": [\"" + beacon + "hide?ad=" + adId + "&fb=${AD_FEEDBACK}\"]}}";
    }
}
