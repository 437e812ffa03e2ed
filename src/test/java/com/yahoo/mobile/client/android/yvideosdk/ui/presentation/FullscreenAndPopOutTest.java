package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.mediarouter.app.MediaRouteButton;

import com.yahoo.android.yconfig.YConfig;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A playing inline video taken full screen by its own toggle, and popped out when it scrolls away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullscreenAndPopOutTest {

    private static void frames() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the SDK as the app does; it hooks its pop-out manager into the application it first starts with. */
    private static Application startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        boolean first = YVideoSdk.getInstance().getConfig() == null;
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        if (!first) {
            // One test process, many applications: the new one gets the hooks the SDK's init gave the first.
            app.registerActivityLifecycleCallbacks(YVideoSdk.getInstance().getPopOutManager());
        }
        return app;
    }

    private static InlineVideoPresentation playing(InlineAutoPlayManager manager, FrameLayout frame, String url) {
        manager.setAutoplayNetworkPreference(AutoPlayManager.AUTOPLAY_ALWAYS);
        manager.onResume();
        InlineVideoPresentation inline = manager.startManagingPresentation(frame,
                InputOptions.builder().videoUrl(url).experienceName("feed").build());
        frames();
        manager.updatePresentations();
        frames();
        return inline;
    }

    @Test
    public void theFullScreenToggleMovesThePlayerIntoTheFullScreenActivityAndBackWithIt() {
        Application app = startSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
        frames();
        InlineAutoPlayManager manager = new InlineAutoPlayManager(activity);
        InlineVideoPresentation inline = playing(manager, frame, "http://127.0.0.1:9/full.mp4");
        YVideoToolbox player = inline.getPlayer();
        assertNotNull(player);

        // The controls' full-screen toggle, as the user taps it.
        View toggle = frame.findViewById(R.id.yahoo_videosdk_chrome_toggle_full_screen);
        assertNotNull("the inline controls have no full-screen toggle", toggle);
        toggle.performClick();
        frames();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("the toggle started nothing", started);
        assertEquals(FullscreenVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(player.getUniqueID(), started.getLongExtra(FullscreenVideoActivity.EXTRA_VIDEO_PLAYER_ID, -1));

        ActivityController<FullscreenVideoActivity> controller =
                Robolectric.buildActivity(FullscreenVideoActivity.class, started).setup();
        FullscreenVideoActivity fullscreen = controller.get();
        controller.windowFocusChanged(true);
        frames();
        assertFalse(fullscreen.isFinishing());
        // The same player now shows in the full-screen presentation, which returns to the inline one.
        assertTrue(player.getPresentation() instanceof FullscreenPresentation);
        assertSame(inline, player.getPresentation().getPreviousPresentation());
        assertEquals("http://127.0.0.1:9/full.mp4", player.getVideoInfo().getStreamingUrl());

        // Back leaves full screen; the player goes home to the inline view, alive.
        fullscreen.onBackPressed();
        controller.pause().stop().destroy();
        frames();
        assertSame(inline, player.getPresentation());
        assertSame(player, inline.getPlayer());
        assertFalse(player.isDestroyed());

        // Opened again for the player id it was already handed (as after a process restart), with no state: it closes.
        FullscreenVideoActivity stale = Robolectric.buildActivity(FullscreenVideoActivity.class, started).create().get();
        assertTrue(stale.isFinishing());
        manager.onDestroy();
        assertNotNull(app);
    }

    @Test
    public void aPlayingVideoScrolledAwayPausesWhenMutedElsePopsOutFollowsToTheNextScreenAndIsSwipedAway() {
        Application app = startSdk();
        YConfig.getInstance(app).setOverride("vsdk-android", "{\"PopOutEnabled\":true}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
            frames();
            InlineAutoPlayManager manager = new InlineAutoPlayManager(activity);
            InlineVideoPresentation inline = playing(manager, frame, "http://127.0.0.1:9/pop.mp4");
            YVideoToolbox player = inline.getPlayer();
            assertTrue("the visible video does not play", player.getWillPlayWhenReady() || player.isPlaying());
            // The host opts the view in to pop out. Muted (as autoplay starts) and scrolled away, it only pauses.
            inline.setAutoPopOut(true);
            player.setMuted(true);
            frame.setVisibility(View.GONE);
            manager.updatePresentations();
            frames();
            PopOutManager popOut = YVideoSdk.getInstance().getPopOutManager();
            assertFalse(popOut.hasPopout());
            assertSame(inline, player.getPresentation());
            assertFalse(player.isPlaying() || player.getWillPlayWhenReady());

            // Seen again it plays on, and the user turns the sound on.
            frame.setVisibility(View.VISIBLE);
            manager.updatePresentations();
            frames();
            assertTrue(player.getWillPlayWhenReady() || player.isPlaying());
            player.setMuted(false);

            // Scrolled out of sight while playing with sound: it floats on over the screen.
            frame.setVisibility(View.GONE);
            manager.updatePresentations();
            frames();
            assertTrue("nothing popped out", popOut.hasPopout());
            assertTrue(player.getPresentation() instanceof PopOutVideoPresentation);
            assertTrue(popOut.previousPopoutPresentationIs(inline));
            assertNotNull(activity.findViewById(R.id.yahoo_videosdk_popout_view));
            assertTrue(player.getWillPlayWhenReady() || player.isPlaying());

            // The next screen the user opens takes the floating video along.
            Activity next = Robolectric.buildActivity(Activity.class).setup().get();
            frames();
            assertNotNull("the pop-out did not follow", next.findViewById(R.id.yahoo_videosdk_popout_view));
            assertNull(activity.findViewById(R.id.yahoo_videosdk_popout_view));
            PopOutVideoPresentation floating = (PopOutVideoPresentation) player.getPresentation();

            // Swiped away, it closes; the paused player goes home to its inline view, alive.
            floating.dismiss(false);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse("the pop-out stayed", popOut.hasPopout());
            assertNull(next.findViewById(R.id.yahoo_videosdk_popout_view));
            assertSame(inline, player.getPresentation());
            assertFalse(player.isDestroyed());
            assertFalse(player.isPlaying() || player.getWillPlayWhenReady());

            manager.onDestroy();
        } finally {
            YConfig.getInstance(app).setOverride("vsdk-android", "{}");
        }
    }

    @Test
    public void theCastButtonStaysHiddenWithoutCastServicesWhileThePopOutButtonFollowsItsSwitch() {
        Application app = startSdk();
        YConfig.getInstance(app).setOverride("vsdk-android", "{\"PopOutEnabled\":true,\"enable_cast\":true}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 360));
            frames();
            InlineAutoPlayManager manager = new InlineAutoPlayManager(activity);
            InlineVideoPresentation inline = playing(manager, frame, "http://127.0.0.1:9/cast.mp4");
            View cast = frame.findViewById(R.id.yahoo_videosdk_chrome_cast);
            View popOutButton = frame.findViewById(R.id.yahoo_videosdk_chrome_popout);
            assertTrue("the cast button is not a media route button", cast instanceof MediaRouteButton);

            // The host asks for both buttons, and the user taps to see the controls.
            inline.setPlayerControlOptions(YVideoPlayerControlOptions.builder().withCastVisible(true).withPopOutVisible(true).build());
            inline.showControls();
            frames();
            assertEquals(View.VISIBLE, popOutButton.getVisibility());
            // Switched on, casting still needs the device's cast services, which this device lacks.
            assertFalse(YVideoSdk.getInstance().getFeatureManager().isCastEnabled());
            assertEquals(View.GONE, cast.getVisibility());
            assertFalse(YVideoSdk.getInstance().getCastPopoutManager().isCasting());

            // The pop-out switch turned off hides its button at the next refresh.
            YConfig.getInstance(app).setOverride("vsdk-android", "{}");
            inline.hideControls();
            inline.showControls();
            frames();
            assertEquals(View.GONE, popOutButton.getVisibility());
            manager.onDestroy();
        } finally {
            YConfig.getInstance(app).setOverride("vsdk-android", "{}");
        }
    }
}
