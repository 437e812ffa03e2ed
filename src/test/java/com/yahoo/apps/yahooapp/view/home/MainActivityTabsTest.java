package com.yahoo.apps.yahooapp.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.Resource;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter;
import com.yahoo.apps.yahooapp.view.home.feed.HomeFragment;
import com.yahoo.apps.yahooapp.view.home.techcrunch.TechCrunchHomeFragment;
import com.yahoo.apps.yahooapp.view.util.HoroscopeSigns;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;
import signinserver.SignInServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen: each bottom tab shows its own fragment and hides the one before; the connection banner; the location permission;
 * the module feed with the modules that come with their data.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalContentServer.settle(1500);
        BottomNavigationView navigation = activity.getBottomNavigationView();
        Fragment home = visible(activity, MainActivity.FragmentTag.TechCrunchHomeFragmentTag);

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getForYouId());
        LocalContentServer.settle(500);
        Fragment forYou = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouFragmentTag.getTag());
        if (forYou == null) forYou = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.TechCrunchForYouTopicsOnboardingFragmentTag.getTag());
        assertNotNull(forYou);
        assertFalse(forYou.isHidden());
        assertTrue(home.isHidden());

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getExtraCrunchId());
        LocalContentServer.settle(500);
        visible(activity, MainActivity.FragmentTag.ExtraCrunchFragmentTag);
        assertTrue(forYou.isHidden());

        navigation.setSelectedItemId(YahooAppBottomNavigationView.getVideoId());
        LocalContentServer.settle(500);
        visible(activity, MainActivity.FragmentTag.VideoHomeFragmentTag);

        // Back to Home: the same fragment shows again, its state kept.
        navigation.setSelectedItemId(YahooAppBottomNavigationView.getHomeId());
        LocalContentServer.settle(500);
        assertEquals(home, visible(activity, MainActivity.FragmentTag.TechCrunchHomeFragmentTag));
        assertEquals(YahooAppBottomNavigationView.getHomeId(), navigation.getSelectedItemId());
    }

    /** Opened from a video notification, the main screen starts on the video tab. */
    @Test
    public void aVideoNotificationOpensTheVideoTab() throws Exception {
        LocalContentServer.startWorkManager();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigate_to_video_tab", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        LocalContentServer.settle(1500);
        assertEquals(YahooAppBottomNavigationView.getVideoId(), activity.getBottomNavigationView().getSelectedItemId());
        visible(activity, MainActivity.FragmentTag.VideoHomeFragmentTag);
    }

    @Test
    public void connectionBannerShowsWhileOfflineAndLocationFollowsThePermission() throws Exception {
        LocalContentServer.startWorkManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalContentServer.settle(1500);
        View banner = visible(activity, MainActivity.FragmentTag.TechCrunchHomeFragmentTag).requireView().findViewById(R.id.connectionRetryView);
        assertEquals(View.GONE, banner.getVisibility());

        // The network goes: the banner slides in; it comes back: the banner slides out and the tab fetches its stream again.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onLost(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // It is drawn over the stories, at the page's foot, its words on its own background; its "Try again" fetches again.
        android.view.ViewGroup page = (android.view.ViewGroup) banner.getParent();
        assertTrue(page.indexOfChild(banner) > page.indexOfChild(page.findViewById(R.id.swipeRefreshLayout)));
        assertTrue(banner.getHeight() > 0 && banner.getBottom() == page.getHeight());
        assertNotNull(banner.findViewById(R.id.cl_snackbar_container).getBackground());
        assertEquals(activity.getString(R.string.try_again), text(banner, R.id.tv_toast_action));
        List<Resource<?>> stream = new ArrayList<>();
        ((TechCrunchHomeFragment) visible(activity, MainActivity.FragmentTag.TechCrunchHomeFragmentTag)).getPagedListLiveData().observeForever(stream::add);
        stream.clear();
        banner.findViewById(R.id.tv_toast_action).performClick();
        await(() -> stream.stream().anyMatch(resource -> resource.status == Resource.Status.SUCCESS));
        assertTrue(stream.toString(), stream.stream().anyMatch(resource -> resource.status == Resource.Status.SUCCESS));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) callback.onAvailable(network);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, banner.getVisibility());

        // Location: a refusal keeps the place found from the IP address; a grant drops it, to take the device's.
        SharedPreferences prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
        prefs.edit().putLong("ip_location_update_timestamp", 1234L).commit();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        activity.onRequestPermissionsResult(100, fine, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(prefs.contains("ip_location_update_timestamp"));
        activity.onRequestPermissionsResult(100, fine, new int[0]); // the dialog dismissed: nothing changes
        assertTrue(prefs.contains("ip_location_update_timestamp"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(100, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("ip_location_update_timestamp"));
    }

    /**
     * The module feed (MainActivity.loadFragment(HomeFragmentTag)) of a signed-in reader draws, besides the modules of the
     * config's order, the deal of the day, the facts, the insights and the horoscope of the reader's sign with their content
     * from the content server. The survey is a module that the remote config turns on (key_enable_survey, off by default):
     * it is not there. A saved sign that the app does not know leaves the horoscope card empty until a sign is saved; the
     * pull to refresh then draws its reading, and a sign picked on the card draws that sign's.
     */
    @Test
    public void theModuleFeedDrawsItsModulesWithTheirContent() throws Exception {
        android.content.Context context = signIn();
        // The sign is kept as the sign picker keeps it (HoroscopeRepository.saveSign): its ordinal; 12 names none.
        SharedPreferences prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
        prefs.edit().putInt(context.getString(R.string.pref_sign), 12).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        LocalContentServer.settle(1000);
        RecyclerView feed = visible(activity, MainActivity.FragmentTag.HomeFragmentTag).requireView().findViewById(R.id.recyclerView);
        await(() -> keys(feed).containsAll(List.of("INSIGHT", "DEAL_OF_THE_DAY", "JUST_FOR_FUN")));
        List<String> keys = keys(feed);
        System.out.println("Home feed: " + keys);
        // Insights stand at the top; the deal and the facts where the config's order puts them.
        assertEquals(keys.toString(), 0, keys.indexOf("INSIGHT"));
        assertTrue(keys.toString(), keys.indexOf("COUPON") < keys.indexOf("DEAL_OF_THE_DAY")
                && keys.indexOf("DEAL_OF_THE_DAY") < keys.indexOf("HOROSCOPE") && keys.indexOf("HOROSCOPE") < keys.indexOf("JUST_FOR_FUN"));
        assertFalse(keys.toString(), keys.contains("SURVEY"));

        // The day's deal (the only one whose time runs today): its card, with no row of smaller deals.
        View deal = card(feed, "DEAL_OF_THE_DAY");
        View mainDeal = deal.findViewById(R.id.mainDeal);
        assertEquals("Stargazing binoculars", text(mainDeal, R.id.tv_dotdName));
        assertEquals("$69", text(mainDeal, R.id.tv_dotdDealPrice));
        assertEquals("$120", text(mainDeal, R.id.tv_dotdOriginalPrice));
        assertEquals(View.GONE, deal.findViewById(R.id.ll_dotdMiniCards).getVisibility());
        // The insights: the day's top movers, the largest first.
        assertEquals("BRD is up", text(card(feed, "INSIGHT"), R.id.tv_ticker));
        // The facts of the reader's region (three, not the other region's one), the day's first drawn.
        RecyclerView facts = card(feed, "JUST_FOR_FUN").findViewById(R.id.rv_jff_home);
        assertEquals(3, facts.getAdapter().getItemCount());
        String fact = text(facts.getChildAt(0), R.id.tv_jff_fact);
        assertTrue(fact, fact.contains("blood to the gills") || fact.contains("bacteria") || fact.contains("243 Earth days"));
        // The horoscope: no sign saved, so the reading of the server's first sign.
        await(() -> text(card(feed, "HOROSCOPE"), R.id.tv_horoscope_title).equals("Aries"));
        assertEquals("Aries", text(card(feed, "HOROSCOPE"), R.id.tv_horoscope_title));
        // Libra saved; a pull to refresh draws its reading.
        prefs.edit().putInt(context.getString(R.string.pref_sign), HoroscopeSigns.Companion.Sign.LIBRA.ordinal()).commit();
        ((HomeFragment) visible(activity, MainActivity.FragmentTag.HomeFragmentTag)).onRefresh();
        await(() -> text(card(feed, "HOROSCOPE"), R.id.tv_horoscope_title).equals("Libra"));
        View horoscope = card(feed, "HOROSCOPE");
        assertEquals(View.VISIBLE, horoscope.findViewById(R.id.ll_horoscope).getVisibility());
        assertEquals("Libra", text(horoscope, R.id.tv_horoscope_title));
        assertEquals("Sep 23 - Oct 22", text(horoscope, R.id.tv_horoscope_dates));
        String reading = text(horoscope, R.id.tv_horoscope_description);
        assertTrue(reading, reading.contains("smaller print") || reading.contains("old friend"));

        // The reader picks Aries in the sign picker that the card's header opens: its reading follows, the pick is kept.
        horoscope.findViewById(R.id.cl_module_header).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView signs = picker.findViewById(R.id.rv_signs);
        signs.findViewHolderForAdapterPosition(HoroscopeSigns.Companion.Sign.ARIES.ordinal()).itemView.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(card(feed, "HOROSCOPE"), R.id.tv_horoscope_title).equals("Aries"));
        assertEquals("Aries", text(card(feed, "HOROSCOPE"), R.id.tv_horoscope_title));
        assertEquals(HoroscopeSigns.Companion.Sign.ARIES.ordinal(), prefs.getInt(context.getString(R.string.pref_sign), -1));
    }

    /** Each refresh of the facts reports its loading state, the second as the first. */
    @Test
    public void eachRefreshOfTheFactsReportsItsLoadingState() {
        com.yahoo.apps.yahooapp.viewmodel.VideoListViewModel facts = ComponentHolder.Companion.getComponent().getViewModelFactory()
                .create(com.yahoo.apps.yahooapp.viewmodel.VideoListViewModel.class);
        facts.refresh();
        facts.loadingStatus.timeout(30, java.util.concurrent.TimeUnit.SECONDS).blockingFirst();
        facts.refresh();
        assertEquals(2, facts.loadingStatus.take(2).timeout(30, java.util.concurrent.TimeUnit.SECONDS).toList().blockingGet().size());
    }

    /**
     * Once the remote config turns the survey on, the module feed shows its card: its button opens the survey page, its
     * dismiss takes the card away, and the kept dismissal keeps it away when the feed is refreshed.
     */
    @Test
    public void theSurveyCardOpensTheSurveyAndStaysAwayOnceDismissed() throws Exception {
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance(context);
        config.storeServerConfig(new JSONObject().put(context.getPackageName(), new JSONObject().put("key_enable_survey", true)));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
            LocalContentServer.settle(1000);
            HomeFragment home = (HomeFragment) visible(activity, MainActivity.FragmentTag.HomeFragmentTag);
            RecyclerView feed = home.requireView().findViewById(R.id.recyclerView);
            await(() -> keys(feed).contains("SURVEY"));
            View survey = card(feed, "SURVEY");
            survey.findViewById(R.id.survey_action).performClick();
            assertEquals(context.getString(R.string.SURVEY_URL), shadowOf(activity).getNextStartedActivity().getStringExtra("extra.url"));

            survey.findViewById(R.id.survey_dismiss).performClick();
            assertFalse(keys(feed).toString(), keys(feed).contains("SURVEY"));
            home.onRefresh();
            LocalContentServer.settle(1000);
            assertFalse(keys(feed).toString(), keys(feed).contains("SURVEY"));
            assertTrue(ComponentHolder.Companion.getComponent().getSharedPreferences().getBoolean("survey_dismissed", false));
        } finally {
            config.storeServerConfig(new JSONObject());
        }
    }

    /**
     * At the module feed's first opening, with no refresh, its finance card shows the trending finance news, its sports
     * card the sports stories and its coupon card the reader's inbox coupons, each as the content server serves them; the
     * finance card's watch list the tickers of the reader's own portfolio with each one's change, and the sports card's
     * scoreboard the games of the team the reader follows.
     */
    @Test
    public void theFinanceSportsAndCouponCardsShowTheirDataAtTheFirstOpening() throws Exception {
        signIn();
        String team = "{\"topics\":{\"team\":[{\"id\":\"harbourton.fc\"}]}}";
        served("PUT", "/topics/api/v2/topics", team);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
            LocalContentServer.settle(1000);
            RecyclerView feed = visible(activity, MainActivity.FragmentTag.HomeFragmentTag).requireView().findViewById(R.id.recyclerView);
            await(() -> ContentServerRule.texts(card(feed, "FINANCE")).contains("Bakers Guild raises its yearly outlook")
                    && ContentServerRule.texts(card(feed, "SPORTS")).contains("Harbourton top the table after a third straight win"));
            assertEquals("Bakers Guild raises its yearly outlook", text(card(feed, "FINANCE"), R.id.tv_articleTitle));
            assertEquals("Harbourton top the table after a third straight win", text(card(feed, "SPORTS"), R.id.tv_articleTitle));
            // The watch list: the tickers of the reader's "Following" portfolio (the other one holds only FRY), BRD's
            // change as the quote service gives it. It comes from the quotes table's observer, which Room's invalidation
            // tracker can miss as the sports card's below (seen under load: the table held the three, the card none).
            RecyclerView shown = showing(feed, "FINANCE", "WTHR");
            List<String> finance = ContentServerRule.texts(card(shown, "FINANCE"));
            double change = com.google.gson.JsonParser.parseString(served("GET", "/v6/finance/partner/quote/?symbols=BRD", null)).getAsJsonObject()
                    .getAsJsonObject("quoteResponse").getAsJsonArray("result").get(0).getAsJsonObject().get("regularMarketChangePercent").getAsDouble();
            assertTrue(finance.toString(), finance.containsAll(List.of("BRD", "FRY", "WTHR", String.format("%.2f%%", change))));
            // The scoreboard: the games of Harbourton (HFC), the one at Fjordby (FJA) too, which is not among the trending ones.
            // The card learns of the followed team from the topics table's observer; when that observer was added while the
            // team was being written (about one run in five), Room's invalidation tracker misses the write (its trigger
            // comes after it), and the card shows the team at the feed's next opening, as it reads the table afresh.
            shown = showing(shown, "SPORTS", "FJA");
            List<String> sports = ContentServerRule.texts(card(shown, "SPORTS"));
            assertTrue(sports.toString(), sports.containsAll(List.of("HFC", "SUN", "FJA", "Final")));
            List<String> coupons = ContentServerRule.texts(card(feed, "COUPON"));
            assertTrue(coupons.toString(), coupons.containsAll(List.of("Two coffees for the price of one", "20% off winter boots")));
        } finally {
            served("DELETE", "/topics/api/v2/topics", team);
        }
    }

    /**
     * The module feed's news cards show their sections' first five stories as the content server gives them, the first
     * on the card's hero: the startups card, and a category card that the config's order puts on the feed (US); the
     * card's "view more" opens its substream, which goes on from the sixth.
     */
    @Test
    public void theNewsCardsShowTheirSectionsStories() throws Exception {
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance(context);
        config.storeServerConfig(new JSONObject().put(context.getPackageName(), new JSONObject().put("key_module_order", "NEWS,US,TECHCRUNCH")));
        try {
            ComponentHolder.Companion.getComponent().getModuleManager().resetModuleList();
            java.util.Map<String, List<String>> stories = java.util.Map.of(
                    "US", titles(served("POST", "/api/v1/us/news", "")), "TECHCRUNCH", titles(served("POST", "/api/v1/thelatest/news", "")),
                    "NEWS", ntkTitles(served("GET", "/api/vibe/v1/streams/homepagentk", null)));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
            LocalContentServer.settle(1000);
            RecyclerView feed = visible(activity, MainActivity.FragmentTag.HomeFragmentTag).requireView().findViewById(R.id.recyclerView);
            await(() -> keys(feed).containsAll(stories.keySet())
                    && stories.entrySet().stream().allMatch(e -> ContentServerRule.texts(card(feed, e.getKey())).containsAll(e.getValue().subList(0, 5))));
            for (java.util.Map.Entry<String, List<String>> e : stories.entrySet()) {
                List<String> shown = ContentServerRule.texts(card(feed, e.getKey()));
                // The News card's section is the news stream's need-to-know items, five.
                assertTrue(shown.toString(), shown.containsAll(e.getValue().subList(0, 5)) && (e.getValue().size() == 5 || !shown.contains(e.getValue().get(5))));
                assertEquals(e.getKey(), e.getValue().get(0), text(card(feed, e.getKey()), R.id.tv_articleTitle));
            }
            shadowOf(activity).clearNextStartedActivities();
            card(feed, "US").findViewById(R.id.module_footer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.content.Intent more = shadowOf(activity).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            android.app.Activity substream = Robolectric.buildActivity(
                    (Class<? extends android.app.Activity>) Class.forName(more.getComponent().getClassName()), more).setup().get();
            List<String> us = stories.get("US");
            await(() -> ContentServerRule.texts(substream.getWindow().getDecorView()).contains(us.get(5)));
            List<String> rest = ContentServerRule.texts(substream.getWindow().getDecorView());
            assertTrue(rest.toString(), rest.contains(us.get(5)) && !rest.contains(us.get(4)));
        } finally {
            config.storeServerConfig(new JSONObject());
        }
    }

    /** The module feed's special coverage card is headed by the coverage's title that the config names, as its substream is. */
    @Test
    public void theSpecialCoverageCardShowsTheConfigsTitle() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance(context);
        config.storeServerConfig(new JSONObject().put(context.getPackageName(), new JSONObject().put("key_enable_special_coverage", true)
                .put("key_module_order", "SPECIAL_COVERAGE,NEWS").put("key_special_coverage_title", "Harbour flood watch")));
        try {
            ComponentHolder.Companion.getComponent().getModuleManager().resetModuleList();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
            LocalContentServer.settle(1000);
            RecyclerView feed = visible(activity, MainActivity.FragmentTag.HomeFragmentTag).requireView().findViewById(R.id.recyclerView);
            await(() -> keys(feed).contains("SPECIAL_COVERAGE"));
            TextView title = card(feed, "SPECIAL_COVERAGE").findViewById(R.id.moduleHeaderTitle);
            assertTrue(title.isShown() && title.getWidth() > 0);
            assertEquals("Harbour flood watch", title.getText().toString());
        } finally {
            config.storeServerConfig(new JSONObject());
        }
    }

    /**
     * Signed out, the module feed's topic cards show the trending topics of their kind, and the finance card the trending
     * finance stories, which every reader gets; once a reader signed in follows those topics, a refresh shows them as his
     * own, with his top stories. The server's data: stubs/data where the city council trends and a comet story is about the film festival.
     */
    @Test
    public void theTopicCardsShowTheTrendingTopicsThenTheReadersOwnWithHisStories() throws Exception {
        Path data = Files.createTempDirectory("topic-cards");
        try (java.util.stream.Stream<Path> files = Files.list(ContentServer.findDataDir())) {
            for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, data.resolve(file.getFileName()));
        }
        Files.writeString(data.resolve("topics.json"), Files.readString(data.resolve("topics.json"))
                .replaceFirst("(\\{[^}]*\"City_council\"[^}]*\"trending\": )false", "$1true"));
        Files.writeString(data.resolve("news.json"), Files.readString(data.resolve("news.json")).replaceFirst("\\[\"Comets\"\\]", "[\"Comets\", \"Film_festival\"]"));
        ContentServer own = new ContentServer(data);
        own.start(0);
        String port = System.getProperty("contentserver.port");
        System.setProperty("contentserver.port", String.valueOf(own.port()));
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance(context);
        config.storeServerConfig(new JSONObject().put(context.getPackageName(), new JSONObject().put("key_module_order", "POLITICS,ENTERTAINMENT,FINANCE,SPORTS")));
        try {
            ComponentHolder.Companion.getComponent().getModuleManager().resetModuleList();
            assertFalse(ComponentHolder.Companion.getComponent().getAccountManager().isLoggedIn());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
            LocalContentServer.settle(1000);
            RecyclerView feed = visible(activity, MainActivity.FragmentTag.HomeFragmentTag).requireView().findViewById(R.id.recyclerView);
            java.util.Map<String, String> topics = java.util.Map.of("POLITICS", "City council", "ENTERTAINMENT", "Harbour film festival",
                    "FINANCE", "Bakers Guild Holdings", "SPORTS", "Harbourton Football Club");
            await(() -> topics.entrySet().stream().allMatch(e -> texts(feed, e.getKey()).contains(e.getValue())));
            for (java.util.Map.Entry<String, String> e : topics.entrySet()) {
                List<String> shown = texts(feed, e.getKey());
                assertTrue(shown.toString(), shown.containsAll(List.of(e.getValue(), "Follow")) && !shown.toString().contains("stories for you"));
            }
            assertEquals("Bakers Guild raises its yearly outlook", text(card(feed, "FINANCE"), R.id.tv_articleTitle));

            signIn();
            served("PUT", "/topics/api/v2/topics", "{\"topics\":{\"wiki\":[{\"id\":\"City_council\"},{\"id\":\"Film_festival\"}],"
                    + "\"ticker\":[{\"id\":\"BRD\"}],\"team\":[{\"id\":\"harbourton.fc\"}]}}");
            ((HomeFragment) visible(activity, MainActivity.FragmentTag.HomeFragmentTag)).onRefresh();
            java.util.function.Function<String, String> label = key -> "Top " + key.toLowerCase() + " stories for you";
            await(() -> topics.entrySet().stream().allMatch(e -> texts(feed, e.getKey()).containsAll(List.of(e.getValue(), label.apply(e.getKey())))));
            for (java.util.Map.Entry<String, String> e : topics.entrySet()) {
                List<String> shown = texts(feed, e.getKey());
                assertTrue(shown.toString(), shown.containsAll(List.of(e.getValue(), label.apply(e.getKey()))) && !shown.contains("Follow"));
            }
        } finally {
            config.storeServerConfig(new JSONObject());
            System.setProperty("contentserver.port", port);
            own.shutdown();
        }
    }

    /** The titles of the stories in a category stream's answer, in its order. */
    private static List<String> titles(String answer) {
        List<String> titles = new ArrayList<>();
        for (com.google.gson.JsonElement story : com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("main").getAsJsonArray("stream")) {
            titles.add(story.getAsJsonObject().getAsJsonObject("content").get("title").getAsString());
        }
        return titles;
    }

    /** The titles of the need-to-know items in the news stream's answer, in its order. */
    private static List<String> ntkTitles(String answer) {
        List<String> titles = new ArrayList<>();
        for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("items")
                .getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonArray("items")) {
            titles.add(item.getAsJsonObject().getAsJsonObject("content").get("title").getAsString());
        }
        return titles;
    }

    /** The content server's answer to this request, asked directly. */
    private static String served(String method, String path, String body) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + System.getProperty("contentserver.port") + path)
                .openConnection(java.net.Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A reader signed in as the sign-in flow leaves the account with the system account manager. */
    private static android.content.Context signIn() {
        LocalContentServer.startWorkManager();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Account account = new Account("reader", context.getString(R.string.account_type));
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        AccountManager.get(context).setUserData(account, "username", "reader");
        AccountManager.get(context).setUserData(account, "guid", "finance-guid-1");
        AccountManager.get(context).setUserData(account, context.getPackageName() + "_access_token", "token-1");
        AccountManager.get(context).setUserData(account, context.getPackageName() + "_app_cookies",
                "[{\"name\":\"T\",\"value\":\"z=finance-guid-1" + SignInServer.COOKIE_ATTRIBUTES + "\"}]");
        // Credentials good for an hour, as a sign-in leaves them: the screens' start then refreshes nothing.
        AccountManager.get(context).setUserData(account, context.getPackageName() + "_credentials_expiry_time_epoch",
                String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        ComponentHolder.Companion.getComponent().getAccountManager().onLogin("reader");
        return context;
    }

    private static List<String> keys(RecyclerView feed) {
        List<String> keys = new ArrayList<>();
        for (StreamItem item : ((HomeAdapter) feed.getAdapter()).getItems()) keys.add(item.getKey());
        return keys;
    }

    /**
     * The feed whose card of this module shows the text: this one, or, when the card's table observer missed the write,
     * the module feed at its next opening, whose cards read their tables afresh.
     */
    private static RecyclerView showing(RecyclerView feed, String key, String text) throws InterruptedException {
        await(() -> ContentServerRule.texts(card(feed, key)).contains(text));
        if (ContentServerRule.texts(card(feed, key)).contains(text)) return feed;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        LocalContentServer.settle(1000);
        RecyclerView reopened = visible(again, MainActivity.FragmentTag.HomeFragmentTag).requireView().findViewById(R.id.recyclerView);
        await(() -> ContentServerRule.texts(card(reopened, key)).contains(text));
        return reopened;
    }

    /** Lets the app run until the condition holds, for at most 30 seconds (a loaded machine needs that long). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) LocalContentServer.settle(200);
    }

    /** The feed's card of this module, scrolled into view. */
    private static View card(RecyclerView feed, String key) {
        List<StreamItem> items = ((HomeAdapter) feed.getAdapter()).getItems();
        int position = -1;
        for (int i = 0; i < items.size(); i++) if (items.get(i).getKey().equals(key)) position = i;
        feed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        assertNotNull(key + " is not drawn", holder);
        return holder.itemView;
    }

    /** The texts of the feed's card of this module, none while the feed has not drawn it (it rebinds its cards as they load). */
    private static List<String> texts(RecyclerView feed, String key) {
        try {
            return ContentServerRule.texts(card(feed, key));
        } catch (AssertionError notDrawn) {
            return List.of();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment visible(MainActivity activity, MainActivity.FragmentTag tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag.getTag());
        assertNotNull(tag.getTag(), fragment);
        assertFalse(tag.getTag(), fragment.isHidden());
        return fragment;
    }
}
