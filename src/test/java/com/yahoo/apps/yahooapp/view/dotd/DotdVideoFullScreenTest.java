package com.yahoo.apps.yahooapp.view.dotd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.video.DotdVideoFullScreenActivity;
import com.yahoo.apps.yahooapp.video.PreferredAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.home.feed.HomeAdapter;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import contentserver.ContentServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import videoserver.VideoServer;

/**
 * A tap on the picture of a deal with a video, in the module feed's deal card (the main deal or one of the mini row),
 * opens the video full screen: its player asks the video API (the video stand-in) for the video's stream and plays it.
 * The main deal's video also plays in the card, with the sound its mute button chose.
 */
@RunWith(RobolectricTestRunner.class)
public class DotdVideoFullScreenTest {
    private static final String HARBOUR = "a1b2c3d4-0001-4000-8000-000000000001";
    private static final String RAIL = "a1b2c3d4-0002-4000-8000-000000000002";

    /** The content server serves a copy of stubs/data in which the three deals run now, the first two with a video. */
    @ClassRule
    public static final RuleChain SERVER = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() throws Exception {
            Path data = Files.createTempDirectory("deal-with-video");
            try (java.util.stream.Stream<Path> files = Files.list(ContentServer.findDataDir())) {
                for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, data.resolve(file.getFileName()));
            }
            JsonObject dod = JsonParser.parseString(Files.readString(data.resolve("dod.json"))).getAsJsonObject();
            JsonArray deals = dod.getAsJsonArray("deals");
            for (int i = 0; i < 3; i++) {
                JsonObject deal = deals.get(i).getAsJsonObject();
                deal.addProperty("startTime", "1577923200");
                deal.addProperty("endTime", "4070908800");
                deal.add("dealImages", deals.get(1).getAsJsonObject().get("dealImages"));
                deal.add("providerLogoDark", deals.get(1).getAsJsonObject().get("providerLogoDark"));
            }
            deals.get(0).getAsJsonObject().addProperty("videoUuid", HARBOUR);
            deals.get(1).getAsJsonObject().addProperty("videoUuid", RAIL);
            Files.writeString(data.resolve("dod.json"), dod.toString());
            System.setProperty("contentserver.data", data.toString());
        }

        @Override
        protected void after() {
            System.clearProperty("contentserver.data");
        }
    }).around(new LocalContentServer());

    @Test
    public void aTapOnTheMainDealsPicturePlaysItsVideoFullScreen() throws Exception {
        playsFullScreen(R.id.mainDeal, HARBOUR);
    }

    @Test
    public void aTapOnAMiniDealsPicturePlaysItsVideoFullScreen() throws Exception {
        playsFullScreen(R.id.dotdMiniLeft, RAIL);
    }

    /**
     * The main deal's video in the feed's deal card starts muted; a tap on its mute button turns the sound on, and the
     * sound stays on when the reader then plays the video to its end.
     */
    @Test
    public void theDealCardsVideoKeepsTheSoundItsMuteButtonChose() throws Exception {
        VideoServer videos = new VideoServer();
        try {
            Fragment home = openHome(videos);
            RecyclerView feed = home.requireView().findViewById(R.id.recyclerView);
            await(() -> dealCard(feed) != null);
            java.lang.reflect.Field manager = home.getClass().getDeclaredField("autoPlayManager");
            manager.setAccessible(true);
            View mainDeal = dealCard(feed).findViewById(R.id.mainDeal);
            InlineVideoPresentation presentation = ((DealOfTheDayAutoPlayManager) manager.get(home)).presentationFor(mainDeal.findViewById(R.id.fl_dotd_video_container));
            await(() -> presentation.getMainSink().getPlayState() == VideoSink.PLAY_STATE_PAUSED);
            assertTrue(presentation.getMainSink().getIsMuted());

            mainDeal.findViewById(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_chrome_mute_unmute).performClick();
            assertFalse(presentation.getMainSink().getIsMuted());
            mainDeal.findViewById(com.yahoo.mobile.client.android.yvideosdk.R.id.yahoo_videosdk_overlay_button_play).performClick();
            await(() -> presentation.getMainSink().getPlayState() == VideoSink.PLAY_STATE_POST_PLAY);
            assertFalse(presentation.getMainSink().getIsMuted());
        } finally {
            YConfig.getInstance(RuntimeEnvironment.getApplication()).setOverride("vsdk-android", "{}");
            videos.shutdown();
        }
    }

    /**
     * Taps the picture of the deal card's slot and checks that the full-screen player plays the deal's video: it gets
     * the stream from the video API, fetches the stream's file from it and begins playback.
     */
    private static void playsFullScreen(int slot, String video) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        VideoServer videos = new VideoServer();
        try {
            Fragment home = openHome(videos);
            MainActivity main = (MainActivity) home.requireActivity();
            RecyclerView feed = home.requireView().findViewById(R.id.recyclerView);
            await(() -> dealCard(feed) != null);
            dealCard(feed).findViewById(slot).findViewById(R.id.iv_dotdImage).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(DotdVideoFullScreenActivity.class.getName(), intent.getComponent().getClassName());

            DotdVideoFullScreenActivity screen = Robolectric.buildActivity(DotdVideoFullScreenActivity.class, intent).setup().get();
            FrameLayout frame = (FrameLayout) ((FrameLayout) screen.findViewById(R.id.fl_video_container)).getChildAt(0);
            java.lang.reflect.Field manager = DotdVideoFullScreenActivity.class.getDeclaredField("videoManager");
            manager.setAccessible(true);
            VideoPresentation presentation = ((PreferredAutoPlayManager) manager.get(screen)).presentationFor(frame);
            await(() -> presentation.getPlayer() != null && presentation.getPlayer().hasPlaybackBegun());
            YVideoToolbox player = presentation.getPlayer();
            assertEquals(video, player.getVideoInfo().getUuid());
            assertTrue(videos.media().toString(), videos.media().contains("/media/" + video + ".mp4"));
            assertTrue(player.hasPlaybackBegun());
        } finally {
            YConfig.getInstance(app).setOverride("vsdk-android", "{}");
            videos.shutdown();
        }
    }

    /**
     * Starts the video stand-in, points the video SDK at it and opens the main screen's home feed, whose fragment it
     * returns.
     */
    private static Fragment openHome(VideoServer videos) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        videos.start(0);
        // The video SDK's streams URL is its config's sapi_base_url (namespace vsdk-android).
        YConfig.getInstance(app).setOverride("vsdk-android", "{\"sapi_base_url\":\"" + videos.streamsUrl() + "\"}");
        // The player asks for a video's stream with the process's one video API config, which the SDK fills from its own
        // config (the streams URL above) at its first start only. A test class that ran earlier in this JVM may have put
        // its own settings there since (e.g. the real video API's host), and the app's start here, not the SDK's first,
        // leaves them: give it the SDK's own again, as that first start does.
        YVideoSdk sdk = YVideoSdk.getInstance();
        SapiMediaItemProviderConfig.getInstance().init(sdk.getFeatureManager(), sdk.getConfig(), sdk.getLightraySdk() != null, "8.3.1",
                sdk.getBackgroundHandler());
        LocalContentServer.startWorkManager();
        // The reader lets videos play on any network (the profile's autoplay setting; Wi-Fi only by default).
        ComponentHolder.Companion.getComponent().getSharedPreferences().edit().putInt("yapp_video_autoplay", 2).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.loadFragment(MainActivity.FragmentTag.HomeFragmentTag, "", "", null);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.HomeFragmentTag.getTag());
    }

    /** The feed's deal card once it holds its deals, else null. */
    private static View dealCard(RecyclerView feed) {
        List<StreamItem> items = ((HomeAdapter) feed.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DealOfTheDayItem) {
                feed.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    /**
     * Lets the app run until the condition holds (the clock moves, as the player's work needs, while the stand-ins answer
     * on their threads), for at most 30 seconds of real time.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
    }
}
