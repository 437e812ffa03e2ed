package com.yahoo.mobile.client.android.yvideosdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The inline autoplay manager taking views of a list into its care and letting them go, as a feed does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InlineAutoPlayManagerTest {

    private static void frames() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void managesTheVisibleViewsPlayerUntilItIsLetGo() {
        Application app = RuntimeEnvironment.getApplication();
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        list.addView(first, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        list.addView(second, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180));
        activity.setContentView(list);
        frames();

        InlineAutoPlayManager manager = new InlineAutoPlayManager(activity);
        manager.setAutoplayNetworkPreference(AutoPlayManager.AUTOPLAY_ALWAYS);
        manager.onResume();
        InlineVideoPresentation one = manager.startManagingPresentation(first,
                InputOptions.builder().videoUrl("http://127.0.0.1:9/one.mp4").experienceName("feed").build());
        InlineVideoPresentation two = manager.startManagingPresentation(second,
                InputOptions.builder().videoUrl("http://127.0.0.1:9/two.mp4").experienceName("feed").build());
        frames();
        // The feed's layout and scroll listeners ask again once the new views are laid out.
        manager.updatePresentations();
        frames();

        // Each attached view gets its own player, loaded with its own video; the first visible one plays.
        assertSame(one, manager.presentationFor(first));
        assertSame(two, manager.presentationFor(second));
        YVideoToolbox playerOne = one.getPlayer();
        YVideoToolbox playerTwo = two.getPlayer();
        assertNotNull(playerOne);
        assertNotNull(playerTwo);
        assertEquals("http://127.0.0.1:9/one.mp4", playerOne.getVideoInfo().getStreamingUrl());
        assertEquals("http://127.0.0.1:9/two.mp4", playerTwo.getVideoInfo().getStreamingUrl());
        assertTrue(manager.isAutoplayActive());
        assertTrue("the first visible view does not play", playerOne.getWillPlayWhenReady() || playerOne.isPlaying());
        assertTrue(!playerTwo.getWillPlayWhenReady() && !playerTwo.isPlaying());

        // Scrolled out of sight, the first one stops and the next visible one starts.
        first.setVisibility(View.GONE);
        manager.updatePresentations();
        frames();
        assertTrue(!playerOne.getWillPlayWhenReady() && !playerOne.isPlaying());
        assertTrue("the next visible view does not play", playerTwo.getWillPlayWhenReady() || playerTwo.isPlaying());

        // Letting the first view go destroys its player; the second one stays managed.
        manager.stopManagingPresentation(first);
        frames();
        assertNull(manager.presentationFor(first));
        assertTrue(playerOne.isDestroyed());
        assertSame(two, manager.presentationFor(second));
        assertTrue(!playerTwo.isDestroyed());

        // Letting go of a view the manager never had is harmless.
        manager.stopManagingPresentation(new FrameLayout(activity));
        manager.onPause();
        manager.onDestroy();
        assertTrue(playerTwo.isDestroyed());
    }
}
