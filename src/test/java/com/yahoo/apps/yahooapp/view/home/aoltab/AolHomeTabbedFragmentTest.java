/*
 * Robolectric tests that open the tabbed home inside MainActivity against local servers, then
 * check what its pages show and what they send. A static block prepares a copy of the content
 * server's data, with 24 made-up stories and an in-progress game, before the content server rule
 * starts. An OkHttp MockWebServer answers ad requests and records every other request as a beacon.
 * Each test calls open() to store a module order in the config and load the home, page() to bring
 * a tab to the front, and await() to pump the main looper until the view tree, read through
 * texts(), holds the expected text. The @After step clears the stored config and the ad cache's
 * static queues, so no test sees another test's state.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.aoltab.nfl.FeedNFLViewHolder;
import com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The tabbed home, opened as MainActivity opens it: loadFragment(AolHomeFragmentTag). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = AolHomeTabbedFragmentTest.App.class)
public class AolHomeTabbedFragmentTest {
    @ClassRule public static final okhttp3.mockwebserver.MockWebServer adServer = new okhttp3.mockwebserver.MockWebServer();

    /** The app as it starts; its ad server is the test's stand-in. */
    public static final class App extends com.yahoo.apps.yahooapp.YahooApp {
        /**
         * Built on the first call and reused afterwards, so every caller gets the same wrapping
         * Resources object.
         */
        private android.content.res.Resources resources;

        @Override
        public android.content.res.Resources getResources() {
            if (resources == null) {
                android.content.res.Resources base = super.getResources();
                // The wrapper shares the base object's assets, display metrics and configuration;
                // it changes only lookups made through getString(int).
                resources = new android.content.res.Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        String value = super.getString(id);
                        // Only the port of the ad server URL is rewritten, to the mock server's
                        // port, while its scheme, host and path stay as they are; every other
                        // string id passes through unchanged.
                        return id == R.string.ad_server_url ? okhttp3.HttpUrl.get(value).newBuilder().port(adServer.getPort()).toString() : value;
                    }
                };
            }
            return resources;
        }
    }

    static {
        // Static initializers run in textual order, so this block runs after adServer is created
        // and before the server field below is constructed, which means the system property is
        // already set when LocalContentServer is built.
        try {
            // The content server's data as shipped, with 24 stories of this test in place of its news, tagged with the
            // module pages' paths, by which the server picks a page's stories.
            Path data = Files.createTempDirectory("aoltab-data");
            // Every entry of the shipped data directory is copied into the temporary one, so the
            // edits below change only the copy.
            try (java.util.stream.Stream<Path> files = Files.list(ContentServer.findDataDir())) {
                for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, data.resolve(file.getFileName()));
            }
            JSONArray posts = new JSONArray();
            // Each story i gets a UUID whose last group is i zero-padded to 12 digits (i = 7 gives
            // ...-000000000007) and a publish time i × 600 seconds before a fixed base, so story 1
            // is the newest and the stories sort 1, 2, 3 by recency.
            for (int i = 1; i <= 24; i++) {
                String uuid = String.format("c0ffee00-0000-4000-8000-%012d", i);
                // Every story carries all four tags, so the main, nfl and tech module pages each
                // draw on the same 24 stories, and the tests can expect "Harbor story 1" on any of
                // them.
                posts.put(new JSONObject().put("contextType", "article").put("entities", new JSONArray()).put("tags", new JSONArray().put("harbor").put("main").put("nfl").put("tech"))
                        .put("content", new JSONObject().put("uuid", uuid).put("type", "story").put("title", "Harbor story " + i)
                                .put("url", "http://127.0.0.1/harbor/" + i).put("summary", "What happened at the harbor, part " + i)
                                .put("provider", new JSONObject().put("name", "harbor").put("displayName", "Harbor Post").put("url", "http://127.0.0.1/harbor").put("isPremiumProvider", false))
                                .put("body", "<p>Harbor " + i + "</p>").put("publishedAt", 1765958400L - i * 600)
                                .put("images", new JSONArray())));
            }
            // The shipped posts are replaced outright, and briefs and notifications are emptied,
            // so only this test's stories reach the pages.
            JSONObject news = new JSONObject(new String(Files.readAllBytes(data.resolve("news.json"))));
            news.put("posts", posts).put("briefs", new JSONArray()).put("notifications", new JSONArray());
            Files.write(data.resolve("news.json"), news.toString().getBytes());
            // A game of this test under way, Quayside Oars at Lantern Rowing Club, with its teams.
            JSONObject sports = new JSONObject(new String(Files.readAllBytes(data.resolve("sports.json"))));
            // Each row holds team id, display name, last name and abbreviation; the full name
            // joins the first two names, so the second row gives "Lantern Rowing Club".
            for (String[] team : new String[][] {{"quayside.oars", "Quayside", "Oars", "QSO"}, {"lantern.rc", "Lantern", "Rowing Club", "LRC"}}) {
                sports.getJSONArray("teams").put(new JSONObject().put("team_id", team[0]).put("display_name", team[1]).put("full_name", team[1] + " " + team[2])
                        .put("last_name", team[2]).put("abbr", team[3]).put("images", new JSONArray()));
            }
            // The game links the two teams added above, with home lantern.rc leading 1 to 0 in
            // period 1. The regatta test schedules its live video against this game id,
            // rowing.g.7, and expects the abbreviations and last names back.
            sports.getJSONArray("games").put(new JSONObject().put("gameid", "rowing.g.7").put("league_name", "rowing").put("home_team_id", "lantern.rc")
                    .put("away_team_id", "quayside.oars").put("start_time", 1766000000L).put("status_type", "status.type.in_progress").put("total_home_points", "1")
                    .put("total_away_points", "0").put("current_period_id", 1).put("game_time_elapsed", "12").put("stadium_name", "Lantern Quay")
                    .put("latitude", -40.0).put("longitude", 170.0).put("trending", false));
            Files.write(data.resolve("sports.json"), sports.toString().getBytes());
            // The temporary directory is published through this property and cleared again in
            // dropData.
            System.setProperty("contentserver.data", data.toString());
        } catch (Exception e) {
            // A failure here fails class initialization, so every test in the class errors instead
            // of running on partial data.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Declared after the static block, so it is constructed only once the data copy exists.
     */
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    /**
     * Both lists are filled from MockWebServer's dispatch threads while the test thread reads
     * them, hence the synchronized wrappers. They are instance fields, so each test starts with
     * empty lists.
     */
    private final List<String> beacons = java.util.Collections.synchronizedList(new ArrayList<>());
    private final List<String> adRequests = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by open(); save, the result checks and the started-activity checks read it.
     */
    private MainActivity activity;

    @AfterClass
    public static void dropData() {
        // Runs after the class rules' own teardown order has finished the tests; the temporary
        // data directory itself is left on disk.
        System.clearProperty("contentserver.data");
    }

    /**
     * The ad server stand-in: each section asked for gets five ads of its own, with their impression and click beacons;
     * what else reaches it is a beacon.
     */
    @Before
    public void serveAds() throws Exception {
        // Robolectric empties each looper's queue after a test: a viewability tracker left with its next check queued checks no more
        java.lang.reflect.Field tracker = com.flurry.android.impl.ads.viewability.Tracker.class.getDeclaredField("sInstance");
        // The static field is private, so it is opened by reflection; passing null as the target
        // is how a static field is set.
        tracker.setAccessible(true);
        // With the instance null, the next use builds a fresh tracker whose checks are queued on
        // the current test's looper.
        tracker.set(null, null);
        // Beacon URLs in the ads point back at this same server, so impressions and clicks arrive
        // through the dispatcher below.
        String base = "http://127.0.0.1:" + adServer.getPort();
        // Ad ids start above 700: the first ad in a test gets 701. The counter is per test, so ids
        // repeat from 701 in the next test.
        java.util.concurrent.atomic.AtomicInteger next = new java.util.concurrent.atomic.AtomicInteger(700);
        adServer.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public okhttp3.mockwebserver.MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                okhttp3.HttpUrl url = request.getRequestUrl();
                // Any path other than the ad endpoint is stored as "path?query", for example
                // "/beacon/imp?ad=701", and answered with an empty 200; a request without a query
                // is stored with "?null".
                if (!url.encodedPath().equals("/v14/getAds")) {
                    beacons.add(url.encodedPath() + "?" + url.query());
                    return new okhttp3.mockwebserver.MockResponse();
                }
                // The raw sections parameter is recorded before parsing, so tests can wait for a
                // given section to have been asked for.
                adRequests.add(url.queryParameter("sections"));
                try {
                    JSONArray units = new JSONArray();
                    // Five units per requested section: a request for "A,B" returns ten units with
                    // ids 701 to 710, the first five on A and the next five on B.
                    for (String section : url.queryParameter("sections").split(",")) {
                        for (int i = 0; i < 5; i++) {
                            int id = next.incrementAndGet();
                            JSONArray assets = new JSONArray()
                                    .put(new JSONObject().put("name", "headline").put("value", "Ferry pass " + id))
                                    .put(new JSONObject().put("name", "source").put("value", "Blue Ferry"))
                                    .put(new JSONObject().put("name", "clickUrl").put("value", "https://ferry.example/" + id));
                            // The uiParams value is a JSON string holding the id, not a nested
                            // object. The single viewability rule counts an impression as soon as
                            // half the ad is visible, with no minimum duration.
                            units.put(new JSONObject().put("adSpace", section).put("id", id).put("creativeId", "crv:" + id)
                                    .put("nativeAdInfo", new JSONObject().put("uiParams", "{\"id\": \"" + id + "\"}").put("assets", assets))
                                    .put("viewabilityRules", new JSONArray().put(new JSONObject().put("type", 0).put("percentVisible", 50).put("durationMillis", 0)))
                                    .put("callbacks", new JSONObject()
                                            .put("EV_NATIVE_IMPRESSION", new JSONArray().put(base + "/beacon/imp?ad=" + id))
                                            .put("EV_CLICKED", new JSONArray().put(base + "/beacon/click?ad=" + id))));
                        }
                    }
                    // The response body is one object whose adUnits array holds every unit for
                    // every section.
                    return new okhttp3.mockwebserver.MockResponse().setBody(new JSONObject().put("adUnits", units).toString());
                } catch (org.json.JSONException e) {
                    // JSONObject.put declares a checked JSONException, so the build is wrapped and
                    // a failure answers 400 instead of leaving the request unanswered.
                    return new okhttp3.mockwebserver.MockResponse().setResponseCode(400);
                }
            }
        });
    }

    @After
    public void dropConfigAndAds() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Storing an empty config drops the module order and channel id that open() stored, so the
        // next test starts from no server config.
        ConfigManager.getInstance(context).storeServerConfig(new JSONObject());
        // These three static queues outlive the test; ads cached here would otherwise be served to
        // the next test, and their ids would no longer match that test's counter.
        for (String queue : new String[] {"articleQueue", "mailTopQueue", "newsFeedQueue"}) ads(queue).clear();
    }

    /** The ad cache's queue of a section. */
    private static java.util.Queue<?> ads(String queue) {
        // Reads a private static field by name. The name must match a field of NativeAdCache
        // exactly; any reflection failure becomes an AssertionError, so the test fails at this
        // point.
        try {
            java.lang.reflect.Field field = com.yahoo.apps.yahooapp.util.aol.advertisement.NativeAdCache.class.getDeclaredField(queue);
            field.setAccessible(true);
            return (java.util.Queue<?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Module entries in the config's JSON form. The tests pick tabs by each entry's position in
     * the list passed to open(), so with the default order tech is tab 3.
     */
    private static final String MAIN = "{\"name\":\"main\",\"path\":\"main\"}", NFL = "{\"name\":\"nfl\",\"path\":\"nfl\"}",
            SAVED = "{\"name\":\"saved\",\"path\":\"saved\"}", TECH = "{\"name\":\"tech\",\"path\":\"tech\"}";

    /** MainActivity's start, then the tabbed home as MainActivity creates it; the reader's location is on. */
    private AolHomeTabbedFragment open() throws Exception {
        // Default order main, nfl, saved, tech, which gives tabs 0 to 3.
        return open(MAIN, NFL, SAVED, TECH);
    }

    /** The same, with these modules in the config's list, in order. */
    private AolHomeTabbedFragment open(String... modules) throws Exception {
        // The work manager is started before anything that could schedule work on it.
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The config is stored before the activity is built, so MainActivity and the home read
        // this module order at creation. open(MAIN, NFL) stores the array
        // "[{...main...},{...nfl...}]".
        ConfigManager.getInstance(context).storeServerConfig(new JSONObject().put(context.getPackageName(), new JSONObject()
                .put("key_nfl_channel_id", "harbor-live").put("key_aol_module_order_v1", "[" + String.join(",", modules) + "]")));
        // Fine location is granted and a saved location is written before the home starts, so the
        // main page can load weather without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.yahoo.apps.yahooapp.util.LocationUtils.INSTANCE.saveLocation(
                com.yahoo.apps.yahooapp.ComponentHolder.Companion.getComponent().getSharedPreferences(), 59.91, 10.75);
        // setup() takes the activity through create, start, resume and visible; window focus is
        // then given, as on a device.
        activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        activity.loadFragment(MainActivity.FragmentTag.AolHomeFragmentTag, "", "", null);
        // Lets the home's first loads finish before the fragment is looked up by its tag.
        LocalContentServer.settle(1500);
        // If no fragment carries the tag the result is null; the cast only fails when a fragment
        // of another type holds it.
        return (AolHomeTabbedFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.AolHomeFragmentTag.getTag());
    }

    /** The page at a tab, once its view is there. */
    private <T extends Fragment> T page(AolHomeTabbedFragment home, int tab, Class<T> type) throws Exception {
        ((androidx.viewpager2.widget.ViewPager2) home.requireView().findViewById(R.id.pager)).setCurrentItem(tab, false);
        // Up to 100 rounds of settle(100), about ten seconds of settling, before giving up with an
        // AssertionError naming the class.
        for (int i = 0; i < 100; i++) {
            LocalContentServer.settle(100);
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                // The class must match exactly, so a subclass does not count. Requiring a view and
                // the resumed state means the page has fully come to the front, not merely been
                // created offscreen.
                if (f.getClass() == type && f.getView() != null && f.isResumed()) return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects the non-empty texts of the visible views under view, in depth-first order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void await(java.util.function.BooleanSupplier condition, java.util.function.Supplier<Object> what) throws Exception {
        // The deadline is measured in real time, 30 seconds, independent of the looper's fake
        // clock.
        long deadline = System.nanoTime() + java.time.Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            // Each round advances the main looper's clock by 100 ms, running posted and delayed
            // work, then sleeps 50 ms of real time so background threads and the servers can
            // progress.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop; the message supplier is evaluated
        // only here, so it reports the state at the moment of failure.
        assertTrue(String.valueOf(what.get()), condition.getAsBoolean());
    }

    /** The main page: the weather where the reader is, kept when the location is granted again, the first page of stories. */
    @Test
    public void theMainPageShowsTheWeatherAndTheStories() throws Exception {
        // Tab 0 in the default order holds the main news page.
        AolMainNewsFragment main = page(open(), 0, AolMainNewsFragment.class);
        View summary = main.requireView().findViewById(R.id.weather_summary);
        await(() -> texts(summary).contains("Harbourton"), () -> texts(summary));
        // Location services on, the reader grants fine location at the prompt: the weather stays.
        com.yahoo.apps.yahooapp.util.LocationUtils.INSTANCE.setLocationEnabled(true);
        // Result 0 is PackageManager.PERMISSION_GRANTED, so this replays a granted prompt for fine
        // location.
        main.onRequestPermissionsResult(100, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        assertTrue(texts(summary).toString(), texts(summary).contains("Harbourton"));
        // Stories 1 and 3 must both appear; story 2 is not checked.
        await(() -> texts(main.requireView()).containsAll(java.util.Arrays.asList("Harbor story 1", "Harbor story 3")), () -> texts(main.requireView()));
        // save writes into target/, which must already exist because FileOutputStream creates no
        // directories.
        save(activity, "target/aoltab-main.png");
    }

    /** A weather load that fails while location is on and granted: the summary says the weather is not available. */
    @Test
    public void aFailedWeatherLoadWithLocationOnSaysTheWeatherIsNotAvailable() throws Exception {
        AolMainNewsFragment main = page(open(), 0, AolMainNewsFragment.class);
        View summary = main.requireView().findViewById(R.id.weather_summary);
        await(() -> texts(summary).contains("Harbourton"), () -> texts(summary));
        com.yahoo.apps.yahooapp.util.LocationUtils.INSTANCE.setLocationEnabled(true);
        // The observer is built on the page's own view and fed an error Resource directly,
        // bypassing the network, so only the error branch runs.
        new WeatherObserver<>(main.requireView()).onChanged(com.yahoo.apps.yahooapp.model.remote.Resource.factory.error(null, new Error("timeout")));
        // The summary must hold exactly one text, the weather error string; the earlier city name
        // must be gone.
        assertEquals(java.util.Collections.singletonList(activity.getString(R.string.weather_error)), texts(summary));
    }

    /**
     * The NFL page lists its module's stories; a module page's scroll to its end asks the next page, which follows the
     * first: every story in order beside the ad the full block takes in, while the other pages' lists are laid out anew.
     */
    @Test
    public void theNflAndModulePagesListTheirStoriesAndPageOnScroll() throws Exception {
        AolHomeTabbedFragment home = open();
        // Tab 1 in the default order is the nfl module.
        com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment nfl = page(home, 1, com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment.class);
        await(() -> texts(nfl.requireView()).contains("Harbor story 1"), () -> texts(nfl.requireView()));
        AolModuleFragment tech = techPageScrolledPastItsAd(home);
        // The ad takes row 2, yet the titles read without ads must be stories 1 to 10 in order, so
        // the paging neither drops nor repeats a story.
        assertEquals(firstStories(10), titles(tech));
    }

    /** The tech page, scrolled to its end once: its next page loaded, the ad its full block takes in at the third row. */
    private AolModuleFragment techPageScrolledPastItsAd(AolHomeTabbedFragment home) throws Exception {
        // Tab 3 in the default order is tech.
        AolModuleFragment tech = page(home, 3, AolModuleFragment.class);
        // Five rows is the size of the first page before any scroll.
        await(() -> tech.pagedListAdapter.getItemCount() == 5, () -> tech.pagedListAdapter.getCurrentList());
        RecyclerView list = tech.requireView().findViewById(R.id.rv_infinite_scroll);
        // The reader scrolls once the cache holds a fresh batch of ads, as the home's start prefetches them.
        com.yahoo.apps.yahooapp.util.aol.advertisement.NativeAdCache.INSTANCE.prefetch(RuntimeEnvironment.getApplication());
        // A single requested section yields five units from the dispatcher, enough to fill one
        // block.
        await(() -> ads("newsFeedQueue").size() >= 5, () -> adRequests);
        // 3000 pixels reaches the end of the first page, which triggers the load of the next one.
        list.scrollBy(0, 3000);
        // Expected layout after the load: row 0 story 1, row 1 story 2, row 2 the ad, row 3 story
        // 3, and so on, which is why story 3 sits at index 3 in the saved-page test.
        await(() -> titles(tech).size() >= 10 && tech.pagedListAdapter.getCurrentList().get(2) instanceof com.yahoo.apps.yahooapp.model.local.view.AdItem,
                () -> tech.pagedListAdapter.getCurrentList());
        return tech;
    }

    /**
     * A config module with an empty name leaves its page empty; the reader goes to the Video tab and back to the home,
     * then opens a story on the tech page, saves it and comes back (request 107): the story's row is redrawn saved.
     */
    @Test
    public void aModuleWithNoNameLeavesTheHomeWorkingAfterTheVideoTab() throws Exception {
        // Five modules: the entry with the empty name takes tab 3 and pushes tech to tab 4.
        AolHomeTabbedFragment home = open(MAIN, NFL, SAVED, "{\"name\":\"\",\"path\":\"tech\"}", TECH);
        // Opening tab 3 checks that the empty-named module still produces an AolModuleFragment
        // page that reaches the resumed state.
        page(home, 3, AolModuleFragment.class);
        activity.findViewById(com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView.getVideoId()).performClick();
        LocalContentServer.settle(500);
        // Switching to the Video tab hides the home instead of removing it, so the same fragment
        // comes back on the next load.
        assertTrue(home.isHidden());
        activity.loadFragment(MainActivity.FragmentTag.AolHomeFragmentTag, "", "", null);
        LocalContentServer.settle(500);
        AolMainNewsFragment main = page(home, 0, AolMainNewsFragment.class);
        // The weather text reappearing shows that the main page came back live, not just unhidden.
        await(() -> !home.isHidden() && texts(main.requireView()).contains("Harbourton"), () -> texts(main.requireView()));

        AolModuleFragment tech = page(home, 4, AolModuleFragment.class);
        RecyclerView list = tech.requireView().findViewById(R.id.rv_infinite_scroll);
        // Waits until row 1 has been laid out, since findViewByPosition returns null for rows not
        // yet bound.
        await(() -> list.getLayoutManager().findViewByPosition(1) != null, () -> texts(tech.requireView()));
        list.getLayoutManager().findViewByPosition(1).performClick();
        LocalContentServer.settle(300);
        org.robolectric.shadows.ShadowActivity.IntentForResult story;
        // Earlier started activities are drained until the one started with request code 107, the
        // story opened by the row click.
        do story = shadowOf(activity).getNextStartedActivityForResult(); while (story.requestCode != 107);
        // Row 1 is cast to NewsArticle; on this unscrolled page it holds story 2.
        com.yahoo.apps.yahooapp.model.local.view.NewsArticle article = (com.yahoo.apps.yahooapp.model.local.view.NewsArticle) tech.pagedListAdapter.getCurrentList().get(1);
        // The bookmark is made through the view model, as the story screen would make it, before
        // the result comes back.
        com.yahoo.apps.yahooapp.ComponentHolder.Companion.getComponent().getViewModelFactory()
                .create(com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel.class).bookmarkClicked(article);
        // The result returns the article's id under extra_article_uuid, which is what the home
        // matches against its rows.
        shadowOf(activity).receiveResult(story.intent, android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("extra_article_uuid", article.id));
        LocalContentServer.settle(300);
        android.widget.ImageView icon = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_bookmark);
        // getCreatedFromResId compares the drawable's source resource, so the check holds only if
        // the row was rebound with the filled icon.
        assertEquals(R.drawable.ic_tc_bookmark_filled, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * firstStories(3) gives ["Harbor story 1", "Harbor story 2", "Harbor story 3"].
     */
    private static List<String> firstStories(int count) {
        return java.util.stream.IntStream.rangeClosed(1, count).mapToObj(i -> "Harbor story " + i).collect(java.util.stream.Collectors.toList());
    }

    /** The titles of the stories a page lists, in order. */
    private static List<String> titles(AolModuleFragment page) {
        List<String> titles = new ArrayList<>();
        // Ad rows and other view items are skipped, as are null placeholders, because instanceof
        // is false for null.
        for (com.yahoo.apps.yahooapp.model.local.view.ViewItem item : page.pagedListAdapter.getCurrentList()) {
            if (item instanceof com.yahoo.apps.yahooapp.model.local.view.NewsArticle) titles.add(((com.yahoo.apps.yahooapp.model.local.view.NewsArticle) item).title);
        }
        return titles;
    }

    /** The saved page: its empty message, on the page, then the story the reader saves below a page's ad, its row redrawn saved. */
    @Test
    public void theSavedPageShowsItsEmptyMessageThenTheSavedStory() throws Exception {
        AolHomeTabbedFragment home = open();
        // Tab 2 in the default order is the saved page.
        BookmarksFragment saved = page(home, 2, BookmarksFragment.class);
        TextView second = saved.requireView().findViewById(R.id.tv_bookmark_empty_msg2);
        await(() -> second.getVisibility() == View.VISIBLE && second.getText().length() > 0, () -> texts(saved.requireView()));
        // A short extra settle lets the layout finish before the on-screen checks below.
        LocalContentServer.settle(200);
        for (int id : new int[] {R.id.tv_bookmark_empty_msg1, R.id.tv_bookmark_empty_msg2}) {
            // getGlobalVisibleRect returns true only when part of the view is actually on screen,
            // which visibility alone does not prove.
            assertTrue(texts(saved.requireView()).toString(), saved.requireView().findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        save(activity, "target/aoltab-saved-empty.png");

        com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel bookmarks = com.yahoo.apps.yahooapp.ComponentHolder.Companion.getComponent()
                .getViewModelFactory().create(com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel.class);
        // The tech page is scrolled past its ad, so index 3 holds story 3.
        AolModuleFragment tech = techPageScrolledPastItsAd(home);
        bookmarks.bookmarkClicked((com.yahoo.apps.yahooapp.model.local.view.NewsArticle) tech.pagedListAdapter.getCurrentList().get(3));
        // The DAO query runs on the io scheduler and blocks, so each poll reads the stored count
        // directly; one row means the click was stored once.
        await(() -> bookmarks.getBookmarksRepository().bookmarksDao.getAll().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet().size() == 1, () -> "not stored");
        RecyclerView list = tech.requireView().findViewById(R.id.rv_infinite_scroll);
        // Brings row 3 back into the layout so its view holder exists to be checked.
        list.scrollToPosition(3);
        // The stored bookmark reaches the page's list from the database on another thread: wait until its row is redrawn.
        await(() -> list.getLayoutManager().findViewByPosition(3) != null && shadowOf(((android.widget.ImageView) list.getLayoutManager()
                .findViewByPosition(3).findViewById(R.id.iv_bookmark)).getDrawable()).getCreatedFromResId() == R.drawable.ic_tc_bookmark_filled,
                () -> "the row not redrawn saved");
        // Read again after the wait so that the assertion reports the final icon.
        android.widget.ImageView icon = list.getLayoutManager().findViewByPosition(3).findViewById(R.id.iv_bookmark);
        assertEquals(R.drawable.ic_tc_bookmark_filled, shadowOf(icon.getDrawable()).getCreatedFromResId());
        BookmarksFragment again = page(home, 2, BookmarksFragment.class);
        await(() -> texts(again.requireView()).contains("Harbor story 3"), () -> texts(again.requireView()));
        // With one bookmark stored, the second empty message is GONE, not merely emptied.
        assertEquals(View.GONE, again.requireView().findViewById(R.id.tv_bookmark_empty_msg2).getVisibility());
    }

    /**
     * A full block of stories carries a native ad at its third row: shown, its impression beacon reaches the ad server;
     * a tap sends its click beacon and opens its page.
     */
    @Test
    public void aFullBlockShowsANativeAdWithItsBeacons() throws Exception {
        AolMainNewsFragment main = page(open(), 0, AolMainNewsFragment.class);
        // Five rows, the first page before the block is full.
        await(() -> main.pagedListAdapter.getItemCount() == 5, () -> main.pagedListAdapter.getCurrentList());
        // The stories' layout asked the stand-in for news feed ads; the reader scrolls a moment later.
        await(() -> adRequests.stream().anyMatch(sections -> sections.contains("NativeNewsAndroid5")), () -> adRequests);
        // Gives the ads time to arrive in the cache before the scroll that lays out the full
        // block.
        LocalContentServer.settle(500);
        RecyclerView list = main.requireView().findViewById(R.id.rv_infinite_scroll);
        list.scrollBy(0, 3000);
        // More than 10 rows means the second page has been appended together with the ad.
        await(() -> main.pagedListAdapter.getItemCount() > 10, () -> adRequests + " " + main.pagedListAdapter.getCurrentList().size());
        // The ad pushes the block's last story into the next block: no story is lost, none moves.
        assertEquals(firstStories(10), titles(main));
        com.yahoo.apps.yahooapp.model.local.view.AdItem ad = (com.yahoo.apps.yahooapp.model.local.view.AdItem) main.pagedListAdapter.getCurrentList().get(2);
        // The id links this row to its beacons and its click URL, since the dispatcher builds all
        // three from the same number.
        String id = ad.nativeAdUnit.getId();
        list.scrollToPosition(0);
        LocalContentServer.settle(300);
        View row = list.getLayoutManager().findViewByPosition(2);
        // Exactly headline, source and the sponsored label, in the view-tree order of the ad row.
        assertEquals(java.util.Arrays.asList("Ferry pass " + id, "Blue Ferry", activity.getString(R.string.aol_ad_sponsored)), texts(row));
        await(() -> beacons.contains("/beacon/imp?ad=" + id), () -> beacons);
        save(activity, "target/aoltab-ad.png");

        // The click goes to the trackable root view, the view that carries the ad's click
        // handling.
        row.findViewById(R.id.ad_trackable_root_view).performClick();
        await(() -> beacons.contains("/beacon/click?ad=" + id), () -> beacons);
        android.content.Intent landing = null;
        // Polls up to 50 rounds of settle(100) for the activity that the click starts.
        for (int i = 0; i < 50 && landing == null; i++) {
            LocalContentServer.settle(100);
            landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The landing intent's data is the clickUrl asset served for this id.
        assertEquals("https://ferry.example/" + id, landing.getDataString());
    }

    /**
     * The live module's schedule (the video stand-in, its module host localhost:8096) names a game under way: without
     * the reader's coarse location the main page's NFL banner asks for it, and its tap opens AskLocationActivity; given
     * there, the NFL page opens on the game's row with both teams.
     */
    @Test
    public void theNflBannerAsksForTheLocationThenTheNflPageShowsTheGame() throws Exception {
        // The shipped videos.json is used as the catalogue, whose schedule names the game with the
        // FJA and HFC teams.
        withVideos(ContentServer.findDataDir().resolve("videos.json"), () -> {
            AolHomeTabbedFragment home = open();
            AolMainNewsFragment main = page(home, 0, AolMainNewsFragment.class);
            com.yahoo.apps.yahooapp.view.home.aoltab.nfl.SportPreviewCard banner = main.requireView().findViewById(R.id.news_sports_banner);
            // Both the banner and its nag group must be visible: the prompt appears because coarse
            // location is not yet granted.
            await(() -> banner.getVisibility() == View.VISIBLE && banner.nagGroup.getVisibility() == View.VISIBLE, () -> texts(main.requireView()));
            save(activity, "target/aoltab-banner.png");
            banner.nagGroup.performClick();
            // The nag opens AskLocationActivity for a result; its intent is reused below to build
            // that activity.
            android.content.Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(com.yahoo.apps.yahooapp.view.home.aoltab.nfl.AskLocationActivity.class.getName(), ask.getComponent().getClassName());

            // Permission and the network provider are set before AskLocationActivity is built, so
            // it finishes with RESULT_OK at once.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(activity.getSystemService(android.location.LocationManager.class)).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
            com.yahoo.apps.yahooapp.view.home.aoltab.nfl.AskLocationActivity asked =
                    Robolectric.buildActivity(com.yahoo.apps.yahooapp.view.home.aoltab.nfl.AskLocationActivity.class, ask).setup().get();
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(asked).getResultCode());
            // Feeds the activity's own result code and intent back to MainActivity, as the
            // platform would on return.
            shadowOf(activity).receiveResult(ask, shadowOf(asked).getResultCode(), shadowOf(asked).getResultIntent());
            // The result moves the pager to tab 1, the NflFragment page.
            assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) home.requireView().findViewById(R.id.pager)).getCurrentItem());
            com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment nfl = page(home, 1, com.yahoo.apps.yahooapp.view.home.aoltab.nfl.NflFragment.class);
            await(() -> texts(nfl.requireView()).containsAll(java.util.Arrays.asList("FJA", "Athletic", "HFC", "Football Club")), () -> texts(nfl.requireView()));
            // The location given, the page asks for it no more: its banner stays hidden once its animations are over.
            LocalContentServer.settle(1000);
            // The final texts go into the message, so a failure shows what the page still
            // displays.
            assertEquals(texts(nfl.requireView()).toString(), View.GONE, nfl.requireView().findViewById(R.id.news_sports_banner).getVisibility());
            save(activity, "target/aoltab-game.png");
        });
    }

    /**
     * With the NFL page fourth, a live regatta of this test's own: the reader scrolls the page's game row off screen
     * before its video has loaded, then back up; the row shows the game with both teams.
     */
    @Test
    public void theNflRowLeftBeforeItsVideoLoadsShowsItsGameOnReturn() throws Exception {
        // One id ties the catalogue entry to its schedule entry.
        String id = "0a7e0000-0007-4000-8000-000000000007";
        Path dir = Files.createTempDirectory("nfl-videos");
        Files.write(dir.resolve("videos.json"), new JSONObject().put("videos", new JSONArray().put(new JSONObject().put("id", id).put("title", "Quay regatta, live")
                .put("description", "Eights on the quay.").put("duration", 600).put("publish_time", "2026-12-18T18:00:00Z").put("view_count", 5).put("live", true)
                .put("provider", new JSONObject().put("name", "Quay Desk").put("provider_id", "quay-desk")).put("thumbnail", "/images/quay.jpg").put("castable", false)
                .put("streams", new JSONArray().put(new JSONObject().put("format", "mp4").put("mime_type", "video/mp4").put("width", 640).put("height", 360).put("bitrate", 800)))))
                .toString().getBytes());
        // starts_in_minutes of -20 places the video's start 20 minutes in the past, and game_id
        // ties it to rowing.g.7 from the static block, so the row shows that game's teams.
        Files.write(dir.resolve("ve-schedule.json"), new JSONObject().put("playlist", new JSONArray().put(new JSONObject().put("id", id).put("section", "Quay")))
                .put("scheduled_videos", new JSONArray().put(new JSONObject().put("id", id).put("starts_in_minutes", -20).put("force_play", false).put("game_id", "rowing.g.7")))
                .toString().getBytes());
        withVideos(dir.resolve("videos.json"), () -> {
            // Coarse location is granted before open, so the page has no reason to show the
            // location prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class))
                    .setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
            // Order main, tech, saved, nfl puts NflFragment on tab 3.
            AolHomeTabbedFragment home = open(MAIN, TECH, SAVED, NFL);
            // The reader scrolls the moment the page lays out its game row: the games not yet answered, it has no video.
            home.getChildFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(androidx.fragment.app.FragmentManager manager, Fragment page, View view, android.os.Bundle state) {
                    // Looked up for every page, but used only when the page is an NflFragment.
                    RecyclerView list = view.findViewById(R.id.rv_infinite_scroll);
                    if (page instanceof NflFragment) list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                        @Override
                        public void onChildViewAttachedToWindow(View row) {
                            // Rows other than the game row are ignored; only the first game row to
                            // attach triggers the scroll.
                            if (!(list.getChildViewHolder(row) instanceof FeedNFLViewHolder)) return;
                            // Removing the listener first makes the scroll happen only once, even
                            // when the row attaches again later.
                            list.removeOnChildAttachStateChangeListener(this);
                            // Posted rather than run inline, because the row is attached during a
                            // layout pass, and the scroll then runs on the next looper turn,
                            // before the games have answered.
                            list.post(() -> list.scrollBy(0, 3000));
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View row) {
                        }
                    });
                }
            }, false);
            RecyclerView list = page(home, 3, NflFragment.class).requireView().findViewById(R.id.rv_infinite_scroll);
            // Children present but no holder at adapter position 0 means the game row has been
            // scrolled out of the layout.
            await(() -> list.getChildCount() > 0 && list.findViewHolderForAdapterPosition(0) == null, () -> texts(list));
            list.scrollToPosition(0);
            // The row must show both abbreviations and both last names from the game's teams.
            await(() -> texts(list).containsAll(java.util.Arrays.asList("QSO", "Oars", "LRC", "Rowing Club")), () -> texts(list));
            save(activity, "target/aoltab-nfl-row.png");
        });
    }

    /** Runs the body with the video stand-in, on this catalogue, as the live module's host (localhost:8096). */
    private static void withVideos(Path catalogue, Body body) throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() reports the one chosen.
        videoserver.VideoServer videos = new videoserver.VideoServer(catalogue);
        videos.start(0);
        // The previous selector is kept both to delegate every other URI and to restore it
        // afterwards.
        java.net.ProxySelector content = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                // Only localhost:8096 is sent through the video server, acting as an HTTP proxy;
                // every other URI uses the selector that was in place before.
                return "localhost".equals(uri.getHost()) && uri.getPort() == 8096 ? java.util.Collections.singletonList(new java.net.Proxy(
                        java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", java.net.URI.create(videos.baseUrl()).getPort()))) : content.select(uri);
            }

            // Left empty, so a failed connection is not reported back to the selector.
            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        // The live module and the shared HTTP client are built once a process with the proxy selector of that time.
        Object[] kept = {LocalContentServer.swap(com.yahoo.android.vemodule.di.VEModuleHolder.class, "component", null),
                LocalContentServer.swap(com.yahoo.mobile.client.share.network.HttpClientFactory.class, "sBase", null)};
        try {
            // The body runs inside try, so the swapped fields, the selector and the server are
            // restored even when it throws.
            body.run();
        } finally {
            // The kept values are put back in the same fields, so later tests get the live module
            // and HTTP client that existed before.
            LocalContentServer.swap(com.yahoo.android.vemodule.di.VEModuleHolder.class, "component", kept[0]);
            LocalContentServer.swap(com.yahoo.mobile.client.share.network.HttpClientFactory.class, "sBase", kept[1]);
            java.net.ProxySelector.setDefault(content);
            videos.shutdown();
            // Pushing false resets the shared live state, so a live video from this run is not
            // seen by the next test.
            com.yahoo.apps.yahooapp.injection2.NewsRepository.getLiveState().onNext(false);
        }
    }

    /**
     * Like Runnable, but run() may throw checked exceptions, so test bodies can use the file and
     * JSON calls directly.
     */
    private interface Body {
        void run() throws Exception;
    }

    private static void save(MainActivity activity, String path) throws Exception {
        // The decor view covers the whole window, so the picture includes the bottom navigation.
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when a dimension is zero, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality value of 100 has no effect; a relative path resolves
            // against the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree; visible views
        // outside the screen still count.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, such as a Button, is included; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited in index order, which gives the depth-first order texts()
            // returns.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
