/*
 * Checks PlayableMomentsActivity's game mode. bindCard builds a card holding the four views the
 * activity uses, by id, and registers the card with the SponsoredMomentsViews singleton. play()
 * stores a max dwell value in SettingsStore, launches the activity, checks that the web view moved
 * from the card into the game container, advances the main looper's clock by the stay, presses
 * back, checks that the card's views came back, and returns the stored max. In both tests the
 * stored value ends up as the larger of the old max and the new stay in whole seconds.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The playable moment's full-screen game mode takes the card's web view and gives it back on exit.
 * The activity's class is instrumented, so the System.currentTimeMillis() that times the stay reads the
 * test's clock, and a stay lasts exactly as long as the test moves that clock on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class,
        instrumentedPackages = "com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsActivity")
public class PlayableMomentsActivityTest {

    /**
     * The SettingsStore key for the max dwell, read back after each stay.
     */
    private static final String MAX_DWELL = "key_playable_moments_max_dwell_time";

    /**
     * The web view is added first, so it sits at index 0, which play() checks again after exit.
     */
    private FrameLayout bindCard(Application app) {
        FrameLayout card = new FrameLayout(app);
        card.setId(R.id.playable_moments_ad_container);
        WebView webView = new WebView(app);
        webView.setId(R.id.playable_moments_webview);
        ImageView tapToPlay = new ImageView(app);
        tapToPlay.setId(R.id.tap_to_play);
        View overlay = new View(app);
        overlay.setId(R.id.playable_moments_webview_click);
        card.addView(webView);
        card.addView(tapToPlay);
        card.addView(overlay);
        SponsoredMomentsViews.getInstance().bindViews(card);
        return card;
    }

    private long play(long storedMax, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.getInstance(app).putLong2(MAX_DWELL, storedMax);
        FrameLayout card = bindCard(app);
        // The web view read from the singleton is the one bindCard put in the card.
        WebView webView = SponsoredMomentsViews.getInstance().getWebView();

        ActivityController<PlayableMomentsActivity> controller =
                Robolectric.buildActivity(PlayableMomentsActivity.class).setup();
        PlayableMomentsActivity activity = controller.get();
        FrameLayout gameContainer = activity.findViewById(R.id.playable_moments_game_mode_container);
        // The activity moves the web view into its game container, and the card is left with none
        // of its three views.
        assertSame(gameContainer, webView.getParent());
        assertEquals(0, card.getChildCount());

        // Advances the looper's clock and, as the class note explains, the activity's
        // System.currentTimeMillis() with it; this is 1100 ms in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        activity.findViewById(R.id.back_button).performClick();

        assertTrue(activity.isFinishing());
        assertSame(card, webView.getParent());
        // All three views are back, with the web view again at index 0.
        assertEquals(3, card.getChildCount());
        assertSame(webView, card.getChildAt(0));
        // Returns -1 only if nothing is stored under the key.
        return SettingsStore.getInstance(app).getLong2(MAX_DWELL, -1);
    }

    /**
     * A stay of 1100 ms is recorded as 1 second, which beats the stored 0.
     */
    @Test
    public void longerStayIsRecordedAsMaxDwell() {
        // Dwell time is kept in whole seconds.
        assertEquals(1, play(0, 1100));
    }

    @Test
    public void shorterStayKeepsEarlierMax() {
        // A stay of 0 ms gives 0 seconds, below the stored 500, so 500 stays.
        assertEquals(500, play(500, 0));
    }
}
