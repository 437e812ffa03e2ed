/*
 * Exercises single player UI controls against a VDMSPlayer built with java.lang.reflect.Proxy, so
 * each test sets the player's state and sees which calls the controls make. PlayerRecord owns that
 * state: its player() answers engine state, position, break item and listener registration from
 * its fields, and it logs play, pause and seek calls and every logged telemetry event. Tests bind
 * a control with bind(player), drive it by clicks or by calling the listener it registered, then
 * read the record; bind(null) unbinds. Two more tests cover a view built by PlayerViewBuilder and
 * ActivityLifecycleRule pausing and resuming with the host activity.
 */
package com.dratemex.mobile.client.android.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.behaviors.ActivityLifecycleRule;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerViewBuilder;
import com.google.android.exoplayer2.text.Cue;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The player view's controls drive the player they are bound to and report the user's taps; the
 * subtitle view shows the player's captions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerControlsTest {

    /** What the controls did to the player, and the player's state they read. */
    static class PlayerRecord {
        /**
         * Names of the play, pause and seek calls, in the order the controls made them.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Every event passed to the player's logEvent, in order.
         */
        final List<TelemetryEvent> events = new ArrayList<>();
        /**
         * Read by the engine state for inPlayingState; play sets it to true, and pause or seek set
         * it to false.
         */
        boolean playing;
        /**
         * Read by the engine state for inCompleteState; only tests set it.
         */
        boolean complete;
        /**
         * Captured when a control registers its listener, so a test can push captions or content
         * changes by hand as the player would.
         */
        ClosedCaptionsEventListener captionsListener;
        PlaybackEventListener eventListener;
        /**
         * Returned by getCurrentBreakItem; null means the player is on content.
         */
        BreakItem breakItem;

        VDMSPlayer player() {
            // The engine state answers inPlayingState from playing and inCompleteState from
            // complete; each other method answers false.
            VDMSPlayer.EngineState state = (VDMSPlayer.EngineState) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{VDMSPlayer.EngineState.class}, (p, m, a) ->
                            m.getName().equals("inPlayingState") ? playing : m.getName().equals("inCompleteState") && complete);
            // Each call builds new proxies, but they all read and write this record's fields, so a
            // control bound a second time still sees the same state.
            return (VDMSPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VDMSPlayer.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getEngineState": return state;
                    case "logEvent": events.add((TelemetryEvent) a[0]); return null;
                    case "addClosedCaptionsEventListener": captionsListener = (ClosedCaptionsEventListener) a[0]; return null;
                    case "addPlaybackEventListener": eventListener = (PlaybackEventListener) a[0]; return null;
                    case "getCurrentBreakItem": return breakItem;
                    // A position of 12.5 s and 9 s watched; the tap event is expected to report
                    // them in whole seconds.
                    case "getCurrentPositionMs": return 12_500L;
                    case "getDurationWatchedMs": return 9_000L;
                    case "isReleased": return false;
                    // The playing flag follows the last of these calls: after seek it is false
                    // until the next play.
                    case "play": case "pause": case "seek": calls.add(m.getName()); playing = m.getName().equals("play"); return null;
                    default:
                        // Any other method gets a zero value for its return type, so calls the
                        // tests do not model return quietly.
                        return zeroOf(m.getReturnType());
                }
            });
        }
    }

    /**
     * Only boolean, long, int and float get a zero; every other type, void and object types
     * included, gets null.
     */
    static Object zeroOf(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == long.class) return 0L;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    @Test
    public void playPauseButtonPlaysPausesAndReportsEachTap() {
        PlayerRecord record = new PlayerRecord();
        PlayPauseControlView button = new PlayPauseControlView(RuntimeEnvironment.getApplication());
        button.bind(record.player());

        // The first click sees playing false and plays, which sets playing; the second then sees a
        // playing player and pauses.
        button.performClick();
        button.performClick();
        assertEquals(Arrays.asList("play", "pause"), record.calls);
        assertEquals(2, record.events.size());
        PlayPauseTapEvent tap = (PlayPauseTapEvent) record.events.get(0);
        assertEquals(UiTelemetryManager.PLAY, tap.getAction());
        // 12,500 ms is expected as 12, not 13, so the fraction of a second is dropped rather than
        // rounded.
        assertEquals(12L, tap.getCurrentPositionSecs());
        assertEquals(9L, tap.getDurationWatchedSecs());
        assertEquals(UiTelemetryManager.PAUSE, ((PlayPauseTapEvent) record.events.get(1)).getAction());
        // UI taps are not core player events; the analytics hand them on as UI events.
        assertEquals(TelemetryEventType.OTHERS, TelemetryEventType.fromString(tap.type()));
        assertEquals(UiEventType.VIDEO_PLAY_PAUSE_TAP, UiEventType.fromString(tap.type()));

        // Play on a finished video starts it over.
        record.complete = true;
        // After the pause playing is false, and with complete set the click is expected to add
        // seek and then play.
        button.performClick();
        assertEquals(Arrays.asList("play", "pause", "seek", "play"), record.calls);
    }

    @Test
    public void subtitleViewShowsThePlayersCaptionsUntilUnbound() {
        PlayerRecord record = new PlayerRecord();
        SubtitleView subtitles = new SubtitleView(RuntimeEnvironment.getApplication());
        subtitles.bind(record.player());

        // Calls the listener the subtitle view registered during bind, as the player would on new
        // captions.
        record.captionsListener.onCaptions(Arrays.asList(
                new Cue.Builder().setText("First line").build(), new Cue.Builder().setText("Second line").build()));
        // The cue texts are joined with a newline, in list order.
        assertEquals("First line\nSecond line", subtitles.getCueText().toString());

        // Unbinding is expected to clear the shown text rather than keep the last cues.
        subtitles.bind(null);
        assertTrue(subtitles.getCueText().length() == 0);
    }

    @Test
    public void moreInfoLabelGoesWhenTheBreakEndsAndATapWithoutPlayerIsIgnored() {
        PlayerRecord record = new PlayerRecord();
        // A non-null break item makes the player report an ad break when the label binds.
        record.breakItem = new LiveInStreamBreakItem(new HashMap<String, String>(), null, 5_000L, "ad", null, 1L, null);
        MoreInfoView label = new MoreInfoView(RuntimeEnvironment.getApplication());
        label.bind(record.player());
        assertEquals(View.VISIBLE, label.getVisibility());

        // Unbound during the break, the label still shows; a tap finds no player.
        label.bind(null);
        // The click must not throw even though no player is bound.
        label.performClick();

        label.bind(record.player());
        // The break ends and the player is back on content.
        record.breakItem = null;
        // The new bind registered a fresh playback listener in the record, so this call reaches
        // the label; with breakItem now null, the label is expected to hide.
        record.eventListener.onContentChanged(0, null, null);
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void playerViewWithOnlyTheFixedLogoBuilds() {
        PlayerView view = new PlayerViewBuilder(RuntimeEnvironment.getApplication(),
                new FrameLayout.LayoutParams(320, 180)).fixedLogo(true).build();
        assertNotNull(view.findViewById(R.id.vdms_player_icon));
        assertNull(view.findViewById(R.id.vdms_player_controls));
    }

    @Test
    public void playbackPausedWhenTheActivityStopsResumesWhenItStarts() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        PlayerRecord record = new PlayerRecord();
        VDMSPlayer player = record.player();
        PlayerView view = new PlayerView(activity.get());
        // The behavior is bound first; the controls handed to the rule are an inner instance of
        // that same behavior.
        AutoManagedPlayerViewBehavior behavior = new AutoManagedPlayerViewBehavior(view, null);
        behavior.bind(player);
        ActivityLifecycleRule rule = new ActivityLifecycleRule(behavior.new AutoPlayControls());
        rule.bind(player);
        // The view is never added to the activity's layout, so attaching and detaching it are
        // called by hand.
        rule.onViewAttachedToWindow(view);
        // The player counts as playing, so stopping the activity has playback to pause.
        record.playing = true;

        activity.pause().stop();
        activity.start().resume();
        // Exactly one pause on stop and one play on start are expected, and nothing at all on
        // pause or resume alone.
        assertEquals(Arrays.asList("pause", "play"), record.calls);
        rule.onViewDetachedFromWindow(view);
    }
}
