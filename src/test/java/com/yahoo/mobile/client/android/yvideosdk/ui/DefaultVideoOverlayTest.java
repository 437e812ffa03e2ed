package com.yahoo.mobile.client.android.yvideosdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The default pre-play and completed overlays follow the load state and start playback when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultVideoOverlayTest {

    /** Counts the play requests the overlay makes to its player. */
    static final class Playback implements PlaybackInterface {
        int plays;

        @Override public boolean play() { plays++; return true; }
        @Override public boolean pause() { return true; }
        @Override public void retry() { }
        @Override public boolean hasLocation() { return false; }
        @Override public String getFatalErrorStatusCode() { return ""; }
    }

    private static void inflate(YCustomOverlay overlay) {
        Application app = RuntimeEnvironment.getApplication();
        overlay.inflate(LayoutInflater.from(app), new FrameLayout(app));
    }

    @Test
    public void preOverlayShowsSpinnerWhileLoadingAndPlaysOnTap() {
        Playback playback = new Playback();
        DefaultPreVideoOverlay overlay = new DefaultPreVideoOverlay(playback);
        // Loading starts before the overlay is inflated: the state is applied on inflation.
        overlay.onLoadStarted();
        inflate(overlay);
        View play = overlay.getView().findViewById(R.id.yahoo_videosdk_overlay_button_play);
        View spinner = overlay.getView().findViewById(R.id.yahoo_videosdk_chrome_progress);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        overlay.onLoadComplete(true);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        play.performClick();
        assertEquals(1, playback.plays);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void completedOverlayReplaysAndResetShowsReplayAgain() {
        Playback playback = new Playback();
        DefaultCompletedVideoOverlay overlay = new DefaultCompletedVideoOverlay(playback);
        inflate(overlay);
        View replay = overlay.getView().findViewById(R.id.yahoo_videosdk_overlay_button_play);
        View spinner = overlay.getView().findViewById(R.id.yahoo_videosdk_chrome_progress);

        replay.performClick();
        assertEquals(1, playback.plays);
        assertEquals(View.GONE, replay.getVisibility());

        overlay.onReset();
        assertEquals(View.VISIBLE, replay.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
