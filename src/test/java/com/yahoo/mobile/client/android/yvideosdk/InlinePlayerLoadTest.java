/*
 * Starts the video SDK, then loads a video into a FrameLayout with
 * loadVideoWithInputOptions(...).into(frame) followed by loadVideo(). Idling the main looper runs
 * the queued work, after which the test checks that the presentation is inline and bound to the
 * frame, and that the toolbox's media player holds an item with the loaded URL. A second load into
 * the same frame keeps the first toolbox and swaps in the new URL. Any container other than a
 * FrameLayout is refused with an UnsupportedOperationException.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** An inline player loaded into a view as the app's ad and NFL screens load one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InlinePlayerLoadTest {
    @Test
    public void aVideoLoadedIntoAFrameReachesThePlayerAndAnotherLoadReusesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK is one shared instance and is started before any load.
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);

        String first = "http://127.0.0.1:9/first.mp4";
        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUrl(first).experienceName("feed").build())
                .into(frame);
        player.loadVideo();
        // Loading posts work to the main looper, and the toolbox's player and media item are only
        // in place after it runs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.getPresentation() instanceof InlineVideoPresentation);
        assertSame(frame, player.getPresentation().getContainer());
        // The toolbox is cast to VideoController to reach the player it made.
        VDMSPlayer vdms = ((VideoController) player.getToolbox()).getMediaPlayer();
        assertNotNull("the toolbox made no player", vdms);
        MediaItem item = vdms.getCurrentMediaItem();
        assertNotNull("the player has no media item", item);
        assertEquals(first, item.getSource().getStreamingUrl());

        // A second load into the same frame reuses its toolbox and player.
        String second = "http://127.0.0.1:9/second.mp4";
        YVideoPlayer again = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUrl(second).experienceName("feed").build())
                .into(frame);
        again.loadVideo();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The same toolbox instance serving both loads shows that the frame's existing player was
        // reused and not built again.
        assertSame(player.getToolbox(), again.getToolbox());
        assertEquals(second, ((VideoController) again.getToolbox()).getMediaPlayer()
                .getCurrentMediaItem().getSource().getStreamingUrl());

        // into() on a LinearLayout throws at once, before loadVideo is ever called, and the
        // message names FrameLayout.
        try {
            YVideoSdk.getInstance()
                    .loadVideoWithInputOptions(InputOptions.builder().videoUrl(first).experienceName("feed").build())
                    .into(new LinearLayout(activity));
            fail("only a FrameLayout takes a player");
        } catch (UnsupportedOperationException expected) {
            assertTrue(expected.getMessage().contains("FrameLayout"));
        }
    }
}
