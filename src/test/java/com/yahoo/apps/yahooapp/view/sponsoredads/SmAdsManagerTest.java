package com.yahoo.apps.yahooapp.view.sponsoredads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;
import com.quatador.mobile.ads.sponsoredmoments.config.FeatureFlags;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SponsoredAdManager;
import com.quatador.mobile.ads.sponsoredmoments.panorama.GyroscopeScroller;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsActivity;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.sponsoredmoments.SponsoredMomentsItem;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * The sponsored moments ad in the home feed, after the app's own set-up: HomeFragment's SmAdsManager.initAds binds a
 * placement, the SDK fetches its ad unit's sections from the ad server stand-in (a MockWebServer; the app names it as
 * its ad_server_url, as the ads tests name it through the context the ads are built with), and the feed's placements
 * show a panorama and a playable moment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmAdsManagerTest.App.class)
public class SmAdsManagerTest {

    @ClassRule
    public static final MockWebServer adServer = new MockWebServer();

    /** The app as it starts; its ad server and the ads' geo check are the test's stand-in. */
    public static final class App extends YahooApp {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        String value = super.getString(id);
                        return id == R.string.ad_server_url || id == R.string.ad_geo_check_url
                                ? HttpUrl.get(value).newBuilder().port(adServer.getPort()).toString() : value;
                    }
                };
            }
            return resources;
        }
    }

    private final List<String> requested = Collections.synchronizedList(new ArrayList<>());
    /** Holds back the pictures under /late/ until it opens. */
    private final CountDownLatch latePicture = new CountDownLatch(1);

    /** The fetcher is process-wide: an earlier test's feed may have left ads, listeners or a fetch in flight, and this one leaves ads. */
    @After
    public void dropQueuedAds() throws Exception {
        for (String name : new String[]{"adQueues", "fetchInFlight"}) {
            java.lang.reflect.Field field = SponsoredAdManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(SponsoredAdManager.getInstance())).clear();
        }
        SponsoredAdManager.getInstance().listeners.clear();
    }

    @Test
    public void theFeedShowsAPanoramaAndAPlayableMomentFromTheAdServer() throws Exception {
        dropQueuedAds();
        String base = "http://127.0.0.1:" + adServer.getPort();
        // The unit's three sections: a panorama with a hotspot, a playable moment, and one the server sent without its image.
        String ads = new JSONObject().put("adUnits", new JSONArray()
                .put(ad("sm_home1", "crv:5001", "Lake lodge", "360:(40,30)", base, adView(base)))
                .put(ad("sm_home2", "crv:5002", "Tower game", "PLAYABLE:game", base, null))
                .put(ad("sm_home3", "crv:5003", "No picture", "Plain", null, null))).toString();
        byte[] panorama = png(400, 100);
        adServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                requested.add(path);
                if (path.startsWith("/v14/getAds")) {
                    // The first request fills the unit; the server has nothing more after it.
                    return new MockResponse().setBody(requested.stream().filter(p -> p.startsWith("/v14/getAds")).count() == 1 ? ads : "{}");
                }
                if (path.startsWith("/cmp/")) return new MockResponse().setBody("{\"result\": false}");
                if (path.startsWith("/img/")) return new MockResponse().setBody(new Buffer().write(panorama));
                return new MockResponse();
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig appConfig = ComponentHolder.Companion.getComponent().getAppConfig();
        List<StreamItem> feed = new ArrayList<>();
        for (int i = 0; i < 6; i++) feed.add(new SponsoredMomentsItem());

        // The feed's placement, as HomeFragment.onCreate binds it: the SDK asks for the unit's three sections.
        SmAdsManager first = new SmAdsManager();
        first.initAds(appConfig, home);
        waitFor(() -> first.canShowAd(appConfig, feed, ComponentHolder.Companion.getComponent().getModuleManager()));
        assertTrue(requested.toString(), requested.stream().anyMatch(p -> p.startsWith("/v14/getAds?") && p.contains("sections=sm_home1%2Csm_home2%2Csm_home3")));
        // Shown as HomeAdapter shows it: the panorama picture.
        View panoramaCard = show(home, first);
        assertEquals(View.VISIBLE, panoramaCard.findViewById(R.id.panorama_container).getVisibility());
        ImageView panoramaImage = panoramaCard.findViewById(R.id.panorama_image_view);
        assertEquals(400, ((BitmapDrawable) panoramaImage.getDrawable()).getBitmap().getWidth());

        // The next placement takes the playable moment, whose tap opens the game full screen and pings the click.
        SmAdsManager second = new SmAdsManager();
        second.initAds(appConfig, home);
        waitFor(() -> second.canShowAd(appConfig, feed, ComponentHolder.Companion.getComponent().getModuleManager()));
        View playableCard = show(home, second);
        // Its play icon shows, whole, on the card.
        ImageView play = playableCard.findViewById(R.id.tap_to_play);
        Rect shown = new Rect();
        assertTrue(play.getDrawable() != null && play.getGlobalVisibleRect(shown));
        assertTrue(shown.toString(), shown.width() == play.getWidth() && shown.height() == play.getHeight() && shown.width() > 0);
        play.performClick();
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayableMomentsActivity.class.getName(), game.getComponent().getClassName());
        waitFor(() -> requested.contains("/click/5002?rd=0"));
        PlayableMomentsActivity gameScreen = Robolectric.buildActivity(PlayableMomentsActivity.class, game).setup().get();
        assertNotNull(((ViewGroup) gameScreen.findViewById(R.id.playable_moments_game_mode_container)).getChildAt(0));

        // The section without its image made no ad: a third placement has nothing to show.
        SmAdsManager third = new SmAdsManager();
        third.initAds(appConfig, home);
        settle(3000);
        assertFalse(third.canShowAd(appConfig, feed, ComponentHolder.Companion.getComponent().getModuleManager()));
    }

    /** A panorama card resting in the feed lets the device's turns pan its picture. */
    @Test
    public void aPanoramaAtRestFollowsTheDevicesTurns() throws Exception {
        String base = "http://127.0.0.1:" + adServer.getPort();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        showPanorama(home, ad("sm_home1", "crv:5001", "Lake lodge", "360:(40,30)", base, adView(base)));
        // Two ticks of the placement's 200 ms position check find the card where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertTrue(gyroscope(home, null).panoramaStill);
    }

    /** A panorama card taken off the screen stops checking its place, and checks it again once it is back. */
    @Test
    public void aPanoramaOffTheScreenChecksItsPlaceAgainWhenBack() throws Exception {
        String base = "http://127.0.0.1:" + adServer.getPort();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View card = showPanorama(home, ad("sm_home1", "crv:5001", "Lake lodge", "360:(40,30)", base, adView(base))).placement;
        GyroscopeScroller scroller = gyroscope(home, null);
        ViewGroup row = (ViewGroup) card.getParent();
        card.setTranslationY(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // Scrolled off the screen: no check runs (one would read the card off the window as moved).
        row.removeView(card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(scroller.panoramaStill);
        // Back on the screen at another place: the next check sees it moved.
        row.addView(card);
        card.setTranslationY(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(scroller.panoramaStill);
    }

    /** Pulled to refresh while the next panorama's picture is on its way: once it comes, the card still checks its place. */
    @Test
    public void aPanoramaWhosePictureComesLateKeepsCheckingItsPlace() throws Exception {
        String base = "http://127.0.0.1:" + adServer.getPort();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SmAdsManager manager = showPanorama(home, ad("sm_home1", "crv:5001", "Lake lodge", "360:(40,30)", base, adView(base)),
                ad("sm_home2", "crv:5002", "Hill lodge", "360:(40,30)", base, adView(base + "/late")));
        GyroscopeScroller first = gyroscope(home, null);
        manager.refreshAd();
        // The picture comes after the new card is built; the placement's 2 s wait then finds it.
        latePicture.countDown();
        settle(2500);
        manager.placement.setTranslationY(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(gyroscope(home, first).panoramaStill);
    }

    /** A placement made through its constructor with attributes and a style shows a playable moment. */
    @Test
    public void aPlacementMadeWithAStyleShowsAPlayableMoment() throws Exception {
        serve(ad("sm_home1", "crv:5002", "Tower game", "PLAYABLE:game", "http://127.0.0.1:" + adServer.getPort(), null));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SmAdsManager manager = new SmAdsManager();
        manager.placement = new SMAdPlacement(home, null, 0);
        manager.placement.bindAd(new AdLayoutConfig.Builder().setCallback(manager).build());
        waitFor(() -> ready(manager));
        assertNotNull(((ImageView) show(home, manager).findViewById(R.id.tap_to_play)).getDrawable());
    }

    /** The SDK's feature flags read the app's remote config. */
    @Test
    public void featureFlagsReadTheAppsRemoteConfig() {
        Application app = RuntimeEnvironment.getApplication();
        YConfig.getInstance(app).setOverride(app.getPackageName(),
                "{\"sponsored_moments_use_yconfig\": true, \"sponsored_moments_playable_ad_enabled\": true}");
        try {
            FeatureFlags flags = new FeatureFlags(app);
            assertTrue(flags.isYconfigEnabled());
            assertTrue(flags.isPlayableEnabled());
            assertFalse(flags.isPanoramaEnabled());
        } finally {
            YConfig.getInstance(app).setOverride(app.getPackageName(), "{}");
        }
    }

    /** Home, with a gyroscope, showing the feed placement's panorama from the given sections as HomeAdapter shows it. */
    private SmAdsManager showPanorama(Activity home, JSONObject... sections) throws Exception {
        serve(sections);
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        SmAdsManager manager = new SmAdsManager();
        manager.initAds(ComponentHolder.Companion.getComponent().getAppConfig(), home);
        waitFor(() -> ready(manager));
        show(home, manager);
        return manager;
    }

    /** The ad server answers its first request with the given sections, and their pictures (those under /late/ once latePicture opens). */
    private void serve(JSONObject... sections) throws Exception {
        dropQueuedAds();
        String ads = new JSONObject().put("adUnits", new JSONArray(Arrays.asList(sections))).toString();
        byte[] panorama = png(400, 100);
        adServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (path.startsWith("/v14/getAds")) return new MockResponse().setBody(requested.add(path) && requested.size() == 1 ? ads : "{}");
                if (path.startsWith("/cmp/")) return new MockResponse().setBody("{\"result\": false}");
                if (path.startsWith("/late/img/")) latePicture.await(20, TimeUnit.SECONDS);
                return path.contains("/img/") ? new MockResponse().setBody(new Buffer().write(panorama)) : new MockResponse();
            }
        });
    }

    /** Whether HomeAdapter would show the manager's placement in a feed of six items. */
    private static boolean ready(SmAdsManager manager) {
        List<StreamItem> feed = new ArrayList<>(Collections.nCopies(6, new SponsoredMomentsItem()));
        return manager.canShowAd(ComponentHolder.Companion.getComponent().getAppConfig(), feed, ComponentHolder.Companion.getComponent().getModuleManager());
    }

    /** The panorama's gyroscope listener: the registered one other than the given one. */
    private static GyroscopeScroller gyroscope(Activity home, Object other) {
        return (GyroscopeScroller) shadowOf((SensorManager) home.getSystemService(Context.SENSOR_SERVICE)).getListeners()
                .stream().filter(l -> l != other).findFirst().get();
    }

    /** The item view HomeAdapter binds the placement into. */
    private static View show(Activity home, SmAdsManager manager) {
        FrameLayout container = new FrameLayout(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(container);
        container.addView(manager.placement.attachToContainer(container));
        shadowOf(Looper.getMainLooper()).idle();
        return manager.placement;
    }

    /** A full-screen moment: layout style 17, display type 1, its portrait image (where given) and click. */
    private static JSONObject ad(String section, String creative, String headline, String summary, String base, String adView) throws Exception {
        String id = creative.substring(4);
        JSONArray assets = new JSONArray()
                .put(new JSONObject().put("name", "headline").put("value", headline))
                .put(new JSONObject().put("name", "summary").put("value", summary))
                .put(new JSONObject().put("name", "callToAction").put("value", "Play"))
                .put(new JSONObject().put("name", "landingPageUrl").put("value", "https://game.example/" + id))
                .put(new JSONObject().put("name", "clickUrl").put("value", (base == null ? "http://127.0.0.1:1" : base) + "/click/" + id));
        if (base != null) {
            assets.put(new JSONObject().put("name", "secPortraitImage").put("value", base + "/img/portrait" + id + ".png").put("width", 400).put("height", 100));
        }
        if (adView != null) assets.put(new JSONObject().put("name", "adView").put("value", adView));
        return new JSONObject().put("adSpace", section).put("id", Integer.parseInt(id)).put("creativeId", creative)
                .put("nativeAdInfo", new JSONObject().put("style", 17).put("uiParams", "{\"displayType\": \"1\", \"id\": \"" + id + "\"}").put("assets", assets));
    }

    /** The panorama's tiles: the picture (vertical index 0) and one hotspot image. */
    private static String adView(String base) throws Exception {
        JSONArray tiles = new JSONArray();
        for (int vertical = 0; vertical < 2; vertical++) {
            tiles.put(new JSONObject().put("usageType", "TILES").put("assetIndex", 0).put("assetIndexVertical", vertical)
                    .put("mediaInfo", new JSONArray().put(new JSONObject().put("contentType", "image/png").put("url", base + "/img/tile" + vertical + ".png")).toString())
                    .put("embeddedLandingUrls", new JSONArray().put(new JSONObject().put("url", "https://lodge.example/room")).toString()));
        }
        JSONObject tag = new JSONObject().put("clickUrl", base + "/click/5001").put("assets", tiles.toString());
        return new JSONObject().put("tag", tag.toString())
                .put("actionUrls", new JSONObject().put("IMPR_INTERNAL", new JSONArray().put(base + "/impr/5001"))).toString();
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (the ad server and the images answer on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
