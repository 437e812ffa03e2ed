/*
 * Runs the whole tabbed home against local servers. A static block copies the shipped
 * content-server data to a temp directory, adds one in-progress game with a scheduled live video,
 * and points the contentserver.data property there. The test sends one host and port to a
 * VideoServer through a replaced ProxySelector and clears two cached singletons so they are
 * rebuilt with it. It then clicks the main page's banner, grants location through
 * AskLocationActivity, and holds all IO-scheduler work while the pager turns to the NFL page. The
 * page, await and texts helpers poll the main looper until views appear, and the swapped globals
 * are put back in finally.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolHomeTabbedFragment;
import com.yahoo.apps.yahooapp.view.home.aoltab.AolMainNewsFragment;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The tabbed home with the NFL page two tabs from the main page, as MainActivity.loadFragment opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NflPageAfterTheGrantTest {
    /**
     * The temp copy of the data directory; read and write resolve names against it, so the static
     * block must set it before either is called.
     */
    private static Path data;

    static {
        // Static initializers run in textual order, so this block sets the data property before
        // the server rule field below is constructed.
        try {
            // The shipped data with this test's game under way: Kestrel Bay hosts Ironwood, on the live module's schedule.
            data = Files.createTempDirectory("nfl-grant-data");
            try (java.util.stream.Stream<Path> files = Files.list(ContentServer.findDataDir())) {
                // Copies top-level entries only, and a subdirectory would arrive empty; the fresh
                // temp directory means no name already exists, which Files.copy would reject.
                for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, data.resolve(file.getFileName()));
            }
            // The two teams join the existing array so the game's home_team_id and away_team_id
            // resolve; their abbrs and last names are what the final check looks for.
            JSONObject sports = read("sports.json");
            sports.getJSONArray("teams")
                    .put(new JSONObject("{team_id:'kestrel.bay',display_name:'Kestrel Bay',full_name:'Kestrel Bay Mariners',last_name:'Mariners',abbr:'KBM',images:[]}"))
                    .put(new JSONObject("{team_id:'ironwood',display_name:'Ironwood',full_name:'Ironwood Foxes',last_name:'Foxes',abbr:'IWF',images:[]}"));
            // The gameid here is the key the ve-schedule entry's game_id points to.
            sports.getJSONArray("games").put(new JSONObject("{gameid:'soccer.g.771',league_name:'soccer',home_team_id:'kestrel.bay',away_team_id:'ironwood',"
                    + "start_time:1766077200,status_type:'status.type.in_progress',total_home_points:'3',total_away_points:'2',current_period_id:2,"
                    + "game_time_elapsed:'71',stadium_name:'Kestrel Quay',latitude:63.43,longitude:10.39,trending:false}"));
            write("sports.json", sports);
            // One id shared by the video entry, the scheduled video and the playlist entry, so all
            // three name the same clip.
            String video = "5eaf0000-0771-4000-8000-000000000771";
            JSONObject videos = read("videos.json");
            videos.getJSONArray("videos").put(new JSONObject("{id:'" + video + "',title:'Kestrel Bay against Ironwood, live',description:'Second half at the quay.',"
                    + "duration:0,publish_time:'2026-12-18T15:00:00Z',provider:{name:'Quay Sport',provider_id:'quay-sport'},view_count:40,"
                    + "thumbnail:'/images/quay.jpg',castable:false,streams:[{format:'mp4',mime_type:'video/mp4',width:640,height:360,bitrate:800}]}"));
            write("videos.json", videos);
            // The whole ve-schedule.json is replaced, not merged; a negative starts_in_minutes
            // makes the scheduled video already started.
            write("ve-schedule.json", new JSONObject("{scheduled_videos:[{id:'" + video + "',starts_in_minutes:-30,force_play:false,game_id:'soccer.g.771'}],"
                    + "playlist:[{id:'" + video + "',section:'Quay'}]}"));
            System.setProperty("contentserver.data", data.toString());
        } catch (Exception e) {
            // Wrapping the checked failure makes the class fail to load instead of running against
            // half-written data.
            throw new ExceptionInInitializerError(e);
        }
    }

    @ClassRule public static final LocalContentServer server = new LocalContentServer();

    private static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(data.resolve(file))));
    }

    private static void write(String file, JSONObject json) throws Exception {
        Files.write(data.resolve(file), json.toString().getBytes());
    }

    @AfterClass
    public static void dropData() {
        // Only the property is cleared; the temp directory stays on disk.
        System.clearProperty("contentserver.data");
    }

    /**
     * Module order [wharf, main, saved, nfl]: the main page's banner asks for the location; given, the home turns to the
     * NFL page, made only then, which shows the game and asks no more.
     */
    @Test
    public void theNflPageMadeAfterTheGrantShowsTheGame() throws Exception {
        videoserver.VideoServer videos = new videoserver.VideoServer();
        videos.start(0);
        // The previous selector is kept so every other URI still goes through it and finally can
        // restore it.
        ProxySelector content = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Requests to localhost on port 8096 go through an HTTP proxy at the video
                // server's real port, read back from baseUrl. Any other host or port falls through
                // to the kept selector.
                return "localhost".equals(uri.getHost()) && uri.getPort() == 8096 ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", URI.create(videos.baseUrl()).getPort()))) : content.select(uri);
            }

            // Left empty: nothing is recorded when a proxy connection fails.
            @Override
            public void connectFailed(URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
        // The live module and the shared HTTP client are built once a process with the proxy selector of that time.
        Object[] kept = {LocalContentServer.swap(com.yahoo.android.vemodule.di.VEModuleHolder.class, "component", null),
                LocalContentServer.swap(com.yahoo.mobile.client.share.network.HttpClientFactory.class, "sBase", null)};
        try {
            LocalContentServer.startWorkManager();
            android.content.Context context = RuntimeEnvironment.getApplication();
            // The module order puts main at pager index 1 and nfl at index 3, which the
            // setCurrentItem and the later assertion rely on.
            ConfigManager.getInstance(context).storeServerConfig(new JSONObject().put(context.getPackageName(), new JSONObject()
                    .put("key_nfl_channel_id", "quay-live").put("key_aol_module_order_v1", "[{\"name\":\"wharf\",\"path\":\"wharf\"},"
                            + "{\"name\":\"main\",\"path\":\"main\"},{\"name\":\"saved\",\"path\":\"saved\"},{\"name\":\"nfl\",\"path\":\"nfl\"}]")));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
            activity.loadFragment(MainActivity.FragmentTag.AolHomeFragmentTag, "", "", null);
            java.util.function.Supplier<Fragment> tabbedHome = () -> activity.getSupportFragmentManager()
                    .findFragmentByTag(MainActivity.FragmentTag.AolHomeFragmentTag.getTag());
            // The fragment and its view appear only as the main looper runs, so both are polled.
            ContentServerRule.idleUntil(() -> tabbedHome.get() != null && tabbedHome.get().getView() != null);
            AolHomeTabbedFragment home = (AolHomeTabbedFragment) tabbedHome.get();
            ViewPager2 pager = home.requireView().findViewById(R.id.pager);
            // false jumps without the scroll animation, making the main page current at once.
            pager.setCurrentItem(1, false);
            AolMainNewsFragment main = page(home, AolMainNewsFragment.class);
            SportPreviewCard banner = main.requireView().findViewById(R.id.news_sports_banner);
            // On timeout the failure message lists the main page's visible texts.
            await(() -> banner.getVisibility() == View.VISIBLE && banner.nagGroup.getVisibility() == View.VISIBLE, () -> texts(main.requireView()));
            banner.nagGroup.performClick();
            // The nag click starts the location prompt for a result; its intent is kept so the
            // same request can be built and answered.
            Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            // With the permission and the provider already on, setup finishes the prompt at once
            // with RESULT_OK, as AskLocationActivityTest checks.
            AskLocationActivity asked = Robolectric.buildActivity(AskLocationActivity.class, ask).setup().get();
            assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
            // The game's result is on its way (the app's background work waits; its clock moves frame by frame) while
            // the home turns to the NFL page itself: the page is made, its banner starts opening on the location request
            // still held, and the pager's layout takes it off the window and back; the result comes in before it is open.
            CompletableFuture<Void> arrived = new CompletableFuture<>();
            // Counts IO tasks that have been submitted but not yet finished.
            AtomicInteger held = new AtomicInteger();
            // Each IO task is counted and then run on the real IO scheduler, where it blocks on
            // arrived first, so no background result can land while frames are stepped.
            RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> {
                held.incrementAndGet();
                io.scheduleDirect(() -> {
                    try {
                        arrived.join();
                        task.run();
                    } finally {
                        // Decremented in finally so a task that throws still lets the wait below
                        // end.
                        held.decrementAndGet();
                    }
                });
            }));
            // With the choreographer paused, frame callbacks wait for the looper clock, so the
            // idleFor loop below steps frames one at a time.
            ShadowChoreographer.setPaused(true);
            // Hands the prompt's result to MainActivity, which turns to the NFL page while the IO
            // work is still held.
            shadowOf(activity).receiveResult(ask, shadowOf(asked).getResultCode(), shadowOf(asked).getResultIntent());
            // Twenty steps of 15 ms move the clock 300 ms, frame by frame, with every fetch still
            // blocked.
            for (int frame = 0; frame < 20; frame++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
            // Removed before the release, so work scheduled from now on runs on the plain IO
            // scheduler without being held.
            RxJavaPlugins.setIoSchedulerHandler(null);
            // Releases every held task at once; each then runs and decrements held.
            arrived.complete(null);
            // The held work done (the game's fetch, its result posted to the main thread) before the main looper goes on.
            long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
            while (held.get() > 0 && System.nanoTime() < end) Thread.sleep(10);
            // Up to 30 s of real time polled every 10 ms without idling the main looper, so posted
            // results queue up until the awaits below run it.
            assertEquals("background work still held", 0, held.get());
            NflFragment nfl = page(home, NflFragment.class);
            // Index 3 is the nfl module in the configured order.
            assertEquals(3, pager.getCurrentItem());
            // It shows the game and, once its animations are over, asks for the location no more.
            await(() -> texts(nfl.requireView()).containsAll(Arrays.asList("KBM", "Mariners", "IWF", "Foxes")), () -> texts(nfl.requireView()));
            // One more second on the clock lets running animations finish before the banner's
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The relative path needs a target directory under the working directory, or
            // FileOutputStream throws.
            save(activity, "target/nfl-after-grant.png");
            assertEquals(texts(nfl.requireView()).toString(), View.GONE, nfl.requireView().findViewById(R.id.news_sports_banner).getVisibility());
        } finally {
            // Runs whether the test passed or failed, undoing the Rx hook, the paused frames, both
            // singleton swaps, the proxy selector and the video server.
            RxJavaPlugins.setIoSchedulerHandler(null);
            ShadowChoreographer.setPaused(false);
            LocalContentServer.swap(com.yahoo.android.vemodule.di.VEModuleHolder.class, "component", kept[0]);
            LocalContentServer.swap(com.yahoo.mobile.client.share.network.HttpClientFactory.class, "sBase", kept[1]);
            ProxySelector.setDefault(content);
            videos.shutdown();
            com.yahoo.apps.yahooapp.injection2.NewsRepository.getLiveState().onNext(false);
        }
    }

    /** The shown page of this type, once its view is there. */
    private static <T extends Fragment> T page(AolHomeTabbedFragment home, Class<T> type) throws Exception {
        // Matches the exact class, not subclasses, and requires a view and the resumed state,
        // which picks the page the pager is showing.
        java.util.function.Supplier<java.util.Optional<Fragment>> shown = () -> home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == type && f.getView() != null && f.isResumed()).findFirst();
        await(() -> shown.get().isPresent(), () -> "no " + type.getSimpleName());
        return type.cast(shown.get().get());
    }

    /**
     * Runs the app's clock, as it runs for the reader (messages, frames and animations), 100 ms a step, until the
     * condition holds, at most 30 s real time (the content comes from the servers on other threads).
     */
    private static void await(java.util.function.BooleanSupplier condition, java.util.function.Supplier<Object> what) throws Exception {
        // The deadline is wall-clock time, and each step moves the looper 100 ms and sleeps 50 ms,
        // so at most about 600 steps run.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met on the last step still passes;
        // otherwise what supplies the message.
        assertTrue(String.valueOf(what.get()), condition.getAsBoolean());
    }

    /**
     * Depth-first, in child order, collecting every non-empty TextView text.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that isn't VISIBLE drops its whole subtree; only its own flag is checked, not its
        // parents'.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void save(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
