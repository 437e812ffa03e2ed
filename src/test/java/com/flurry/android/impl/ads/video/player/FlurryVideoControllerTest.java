/*
 * Builds a controller inside a Robolectric activity, shows its video view and drives it with a
 * view-params mask, a progress update, clicks, mute and completion. The overlay's four children
 * are checked for visibility and the timer text, and every listener call is recorded as a short
 * string so the call order is checked with one list comparison. Finally the shadowed video view
 * shows that, with auto loop on, the player restarted on the same uri after completion.
 */
package com.flurry.android.impl.ads.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

/** A full-screen video ad's player and overlay, driven by its controller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlurryVideoControllerTest {

    /**
     * One entry per listener call, in the order the calls arrive.
     */
    private final List<String> told = new ArrayList<>();

    @Test
    public void overlayShowsWhatTheParamsAskAndEventsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlurryVideoController controller = new FlurryVideoController(activity);
        controller.setListener(listener());
        // Setting the video view as content attaches it to the activity's window.
        activity.setContentView(controller.getVideoView());
        controller.setVideoURI("http://127.0.0.1/ad.mp4", 0);
        // The media controller's first child holds the overlay views at fixed indices: close, more
        // info, play and timer.
        ViewGroup buttons = (ViewGroup) controller.getMediaController().getChildAt(0);
        View close = buttons.getChildAt(0);
        View moreInfo = buttons.getChildAt(1);
        View play = buttons.getChildAt(2);
        TextView timer = (TextView) buttons.getChildAt(3);

        // The mask ORs the close and timer bits; the asserts expect exactly those two visible and
        // the other two gone.
        controller.updateViewParams(FlurryVideoController.sMaskCloseButton | FlurryVideoController.sMaskTimer);
        // Duration 10000 ms at 2500 ms leaves 7500 ms, which the timer shows rounded up to 8.
        controller.onVideoProgress("http://127.0.0.1/ad.mp4", 10000, 2500);
        // Runs whatever the controller posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, moreInfo.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        // 7.5 s are left
        assertEquals("8", timer.getText().toString());

        close.performClick();
        controller.onControllerMuteButtonClicked();
        assertTrue(controller.isVideoMuted());
        // A looping video saves the start as its position and plays again
        controller.setAutoLoop(true);
        controller.onVideoCompleted("http://127.0.0.1/ad.mp4");
        // Only these five calls were made, in this order; progress arrives with both values cast
        // to int, and "saved 0" comes from the auto-loop completion.
        assertEquals(List.of("progress 2500/10000", "close", "mute", "completed", "saved 0"), told);
        ShadowVideoView video = shadowOf(controller.getFlurryVideoView());
        // After completion the shadow reports START on the same uri, so playback was started
        // again.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("http://127.0.0.1/ad.mp4", video.getVideoURIString());
    }

    /**
     * Each method appends one fixed string; only progress and saved include their arguments.
     */
    private FlurryVideoController.IFlurryVideoControllerEvents listener() {
        return new FlurryVideoController.IFlurryVideoControllerEvents() {
            @Override
            public void onVideoPrepared(String videoUrl) {
                told.add("prepared");
            }

            @Override
            public void onVideoProgress(String videoUrl, float durationInMillis, float currentTimeInMillis) {
                told.add("progress " + (int) currentTimeInMillis + "/" + (int) durationInMillis);
            }

            @Override
            public void onVideoCompleted(String videoUrl) {
                told.add("completed");
            }

            @Override
            public void onVideoMute() {
                told.add("mute");
            }

            @Override
            public void onVideoUnmute() {
                told.add("unmute");
            }

            @Override
            public void onVideoError(String videoUrl, int category, int id, int details) {
                told.add("error");
            }

            @Override
            public void onSaveCurrentVideoState(int currentVideoPosition) {
                told.add("saved " + currentVideoPosition);
            }

            @Override
            public void onResumeVideoWithState() {
                told.add("resume");
            }

            @Override
            public void viewDetached(int visibility) {
                told.add("detached");
            }

            @Override
            public void onMoreInfoButtonClickedEvent() {
                told.add("more info");
            }

            @Override
            public void onCloseButtonClickedEvent() {
                told.add("close");
            }

            @Override
            public void onPlayButtonClicked() {
                told.add("play");
            }

            @Override
            public void onReplayButtonClicked() {
                told.add("replay");
            }
        };
    }
}
