package com.yahoo.apps.yahooapp.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.common.YahooAppBottomNavigationView;
import com.yahoo.apps.yahooapp.view.content.ContentServerRule;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.apps.yahooapp.view.video.autoplay.InlineVideoAutoPlay;
import com.yahoo.apps.yahooapp.view.video.autoplay.MyChannelPresentation;
import com.yahoo.apps.yahooapp.view.video.autoplay.MyChannelViewHolder;
import com.yahoo.apps.yahooapp.view.video.lightbox.VideoLightBoxActivity;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import java.io.IOException;
import java.lang.reflect.Field;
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
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import videoserver.VideoServer;

/**
 * The Video tab, selected on the main screen, lists its channel's videos from the video list API (the content server)
 * and the live video module's sections from the video stand-in's schedule; its channel row's player opens the lightbox.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest {
    @Rule
    public ContentServerRule content = new ContentServerRule();

    private static final String HARBOUR = "a1b2c3d4-0001-4000-8000-000000000001";
    private static final String MOUNTAIN = "a1b2c3d4-0002-4000-8000-000000000002";

    @Test
    public void theVideoTabListsItsChannelsVideosAndTheLiveModulesSections() throws Exception {
        inVideoTab(activity -> {
            ContentServerRule.idleUntil(() -> cards(activity).size() == 3 && sections(activity).size() == 2);

            // The channel's three videos, in the channel's order (the item's videoId holds the title the card shows).
            assertEquals(Arrays.asList("Mountain rail in winter", "Harbour lights at dusk", "City marathon, live"), cards(activity));
            List<String> first = ContentServerRule.texts(tab(activity).requireView().findViewById(R.id.rv_video_list));
            assertTrue(first.toString(), first.contains("Mountain rail in winter") && first.contains("310 views"));
            // The schedule's playlist in the tab's module, in sections by label, first seen first.
            assertEquals(Arrays.asList("Coast", "City"), sections(activity));
        });
    }

    /**
     * With the channel row on (a remote-config switch, sent here as its server sends it), the row plays the first
     * section's video; a press that slides along the player opens nothing, a tap opens the lightbox on that video,
     * and after it closes a tap on another section and then on the player opens it on that section's video.
     */
    @Test
    public void aTapOnTheChannelRowsPlayerOpensTheLightboxOnItsVideo() throws Exception {
        inVideoTabWithTheChannelRow(activity -> {
            ContentServerRule.idleUntil(() -> HARBOUR.equals(playing(activity)));
            assertEquals(HARBOUR, playing(activity));
            // A press that slides along the player is no tap: nothing opens.
            press(activity, 100);
            assertNull(shadowOf(activity).getNextStartedActivity());

            Intent first = tapPlayer(activity);
            assertEquals(HARBOUR, videoOf(first));
            assertEquals(0, first.getIntExtra("lightcurrentsectionPos", -1));
            // The lightbox opens on the video handed over, and closing it gives the row its module back.
            ActivityController<VideoLightBoxActivity> lightbox = Robolectric.buildActivity(VideoLightBoxActivity.class, first).setup();
            List<String> shown = ContentServerRule.texts(lightbox.get().findViewById(R.id.videoSectionLayout));
            assertTrue(shown.toString(), shown.contains("Harbour lights at dusk"));
            lightbox.get().finish();
            lightbox.pause();
            shadowOf(activity).receiveResult(first, shadowOf(lightbox.get()).getResultCode(), shadowOf(lightbox.get()).getResultIntent());
            lightbox.stop().destroy();

            tapSection(activity, "City");
            ContentServerRule.idleUntil(() -> MOUNTAIN.equals(playing(activity)));
            Intent second = tapPlayer(activity);
            assertEquals(MOUNTAIN, videoOf(second));
            assertEquals(1, second.getIntExtra("lightcurrentsectionPos", -1));
        });
    }

    /** With the channel row on, its player starts muted; once its mute button unmutes it, the next section's video keeps the sound on. */
    @Test
    public void theChannelRowsPlayerKeepsTheSoundItsMuteButtonChose() throws Exception {
        inVideoTabWithTheChannelRow(activity -> {
            ContentServerRule.idleUntil(() -> HARBOUR.equals(playing(activity)));
            MyChannelPresentation presentation = ((InlineVideoAutoPlay) channelRow(activity).autoPlayManager).presentation;
            assertTrue(presentation.getMainSink().getIsMuted());
            presentation.getContainer().findViewById(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_mute_unmute).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tapSection(activity, "City");
            ContentServerRule.idleUntil(() -> MOUNTAIN.equals(playing(activity)));
            assertFalse(((InlineVideoAutoPlay) channelRow(activity).autoPlayManager).presentation.getMainSink().getIsMuted());
        });
    }

    /** With the channel row on, the tip about the tabs shows under the list some seconds after the tab opens; its close takes it away. */
    @Test
    public void theTabsTipShowsAndItsCloseTakesItAway() throws Exception {
        // The tips' manager lives as long as the process, as does the preferences file it took then: as in a new reader's
        // process, no tip is shown, pending or done, none waits to be shown.
        Field kept = TooltipManager.class.getDeclaredField("prefs");
        kept.setAccessible(true);
        ((SharedPreferences) kept.get(null)).edit().remove("tip_timestamp").remove("tip_pending")
                .remove(TooltipManager.TipType.CUSTOMIZE_BOTTOM_TABS.prefKey()).commit();
        TooltipManager.INSTANCE.resetScheduled();
        inVideoTabWithTheChannelRow(activity -> {
            ContentServerRule.idleUntil(() -> sections(activity).size() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            View tip = tab(activity).requireView().findViewById(R.id.tooltip);
            assertTrue(ContentServerRule.texts(tip).contains(activity.getString(R.string.tooltip_customize_bottom_tabs)));
            View close = tip.findViewById(R.id.iv_close);
            assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0 && ((ImageView) close).getDrawable() != null);
            close.performClick();
            assertEquals(View.GONE, tip.getVisibility());
        });
    }

    private interface Body {
        void run(MainActivity activity) throws Exception;
    }

    /** As inVideoTab, with the channel row on (a remote-config switch, sent here as its server sends it). */
    private static void inVideoTabWithTheChannelRow(Body body) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app).storeServerConfig(new JSONObject()
                .put(app.getPackageName(), new JSONObject().put("key_your_channel_enabled", true)));
        try {
            inVideoTab(body);
        } finally {
            ConfigManager.getInstance(app).storeServerConfig(new JSONObject());
        }
    }

    /** Runs the body on the main screen with its Video tab selected, the video stand-in answering the live module. */
    private static void inVideoTab(Body body) throws Exception {
        VideoServer videos = new VideoServer();
        videos.start(0);
        ProxySelector contentSelector = ProxySelector.getDefault();
        // The live module's hosts (localhost:8096, values/video.xml) reach the video stand-in; the rest as before.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "localhost".equals(uri.getHost()) && uri.getPort() == 8096
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", URI.create(videos.baseUrl()).getPort())))
                        : contentSelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The live module and the shared HTTP client are built once a process, with the proxy selector of that time:
        // this test builds them anew and puts the earlier ones back after. On a device Retrofit hands the module's
        // schedule to the main thread (its platform for the "Dalvik" VM); on the JVM it would come on an OkHttp thread
        // and change the tab's list while the main thread lays it out. The client built here runs its calls on the
        // main looper, so the schedule reaches the tab between layouts, as on a device.
        OkHttpClient onMainLooper = new OkHttpClient.Builder().dispatcher(new Dispatcher(new MainLooperExecutor())).build();
        Object[] kept = {LocalContentServer.swap(VEModuleHolder.class, "component", null), LocalContentServer.swap(HttpClientFactory.class, "sBase", onMainLooper)};
        try {
            LocalContentServer.startWorkManager();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(activity).clearNextStartedActivities(); // the first launch's onboarding
            LocalContentServer.settle(1000);
            activity.getBottomNavigationView().setSelectedItemId(YahooAppBottomNavigationView.getVideoId());
            body.run(activity);
        } finally {
            LocalContentServer.swap(VEModuleHolder.class, "component", kept[0]);
            LocalContentServer.swap(HttpClientFactory.class, "sBase", kept[1]);
            ProxySelector.setDefault(contentSelector);
            videos.shutdown();
        }
    }

    /** The channel row's holder, once it is shown. */
    private static MyChannelViewHolder channelRow(MainActivity activity) {
        if (tab(activity) == null || tab(activity).getView() == null) return null;
        RecyclerView list = tab(activity).requireView().findViewById(R.id.rv_video_list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder instanceof MyChannelViewHolder ? (MyChannelViewHolder) holder : null;
    }

    /** The id of the video the channel row's player holds, or null. */
    private static String playing(MainActivity activity) {
        MyChannelViewHolder row = channelRow(activity);
        MyChannelPresentation presentation = row == null ? null : ((InlineVideoAutoPlay) row.autoPlayManager).presentation;
        YVideoToolbox player = presentation == null ? null : presentation.getPlayer();
        return player == null || player.getVideoInfo() == null ? null : player.getVideoInfo().getUuid();
    }

    /** Presses the row's player and lets go dx pixels further along. */
    private static void press(MainActivity activity, int dx) {
        View player = ((InlineVideoAutoPlay) channelRow(activity).autoPlayManager).presentation.getContainer();
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row's player and gives back the lightbox intent that the tab started. */
    private static Intent tapPlayer(MainActivity activity) {
        press(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLightBoxActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The id of the video that the presentation handed to the lightbox plays. */
    private static String videoOf(Intent lightbox) {
        VideoPresentation presentation = VideoLightBoxActivity.Companion.getPresentations().get(lightbox.getLongExtra("key_intent_player_id", -1));
        return presentation.getPlayer().getVideoInfo().getUuid();
    }

    private static void tapSection(MainActivity activity, String label) {
        // The frames that lay the row out again after the lightbox closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView bubbles = channelRow(activity).itemView.findViewById(R.id.rv_sections);
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            if (ContentServerRule.texts(bubbles.getChildAt(i)).contains(label)) bubbles.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoTabFragment tab(MainActivity activity) {
        return (VideoTabFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.VideoHomeFragmentTag.getTag());
    }

    /** The video cards of the tab's list, by the title each shows. */
    private static List<String> cards(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        if (tab(activity) == null || tab(activity).getView() == null) return titles;
        for (StreamItem item : tab(activity).getVideoListAdapter().items) {
            if (item instanceof HomeVideoItem) titles.add(((HomeVideoItem) item).video.videoId);
        }
        return titles;
    }

    /** The labels of the live module's sections that the tab shows. */
    private static List<String> sections(MainActivity activity) {
        List<String> labels = new ArrayList<>();
        if (tab(activity) == null || tab(activity).getView() == null) return labels;
        for (VEPlaylistSection section : tab(activity).getVeModuleManager().getPlaylistSections()) labels.add(section.getLabel());
        return labels;
    }

    /** Runs what it is given on the main looper, in order. */
    private static final class MainLooperExecutor extends AbstractExecutorService {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override public void execute(Runnable command) { main.post(command); }
        @Override public void shutdown() { }
        @Override public List<Runnable> shutdownNow() { return Collections.emptyList(); }
        @Override public boolean isShutdown() { return false; }
        @Override public boolean isTerminated() { return false; }
        @Override public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    }
}
