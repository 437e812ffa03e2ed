/*
 * Checks the video ad manager against an ad unit built as a dynamic proxy, so what the manager
 * tells the ad unit can be recorded and compared. PositionOnlyManager supplies the abstract player
 * hooks as no-ops and the test calls onPlaybackPositionChanged by hand, so every event comes from
 * the shared position logic alone. The ad unit proxy appends each notifyVideoEvent to events and
 * keeps the state passed to setVideoState in savedState, which the test then reads back.
 */
package com.flurry.android.ymadlite.widget.video.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.IVideoState;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;
import com.flurry.android.ymadlite.widget.video.state.VideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The video ad manager: made by the factory once the video SDK is started, and the video events
 * it reports on the ad unit as playback goes on (each quartile once, a replay from the start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSdkVideoManagerTest {
    /**
     * One entry per notifyVideoEvent call, in call order: the event code as text, or for code 6,
     * "6@" followed by the quartile from its AdParams.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The last state the manager handed to the ad unit's setVideoState.
     */
    private IVideoState savedState;

    @Before
    public void startSdk() {
        Application app = RuntimeEnvironment.getApplication();
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        FlurryAdModule.getInstance().init(app);
    }

    @Test
    public void factoryMakesTheSdkManagerAndQuartilesAreReportedOnceUntilAReplay() {
        assertTrue(VideoManagerFactory.createVideoManager() instanceof VideoSdkVideoManager);

        // The hand-fed manager stands in for the factory's, so the positions are exact and nothing
        // actually plays.
        AbstractVideoManager manager = new PositionOnlyManager();
        manager.setOverlayProvider(new VideoOverlayProvider());
        manager.setNativeVideoAd(adUnit());
        manager.loadVideoAdView(new FrameLayout(RuntimeEnvironment.getApplication()), 3);
        manager.setVideoState(new VideoState());
        // setVideoState has to pass the very same state object on to the ad unit, which the proxy
        // captured.
        assertSame(manager.getVideoState(), savedState);

        // Out of 10000 ms, 5500 is 55%, past both the 25 and 50 marks, so that one call adds 6@25
        // and 6@50; 5600 crosses no new mark and adds no 6; 10000 adds 75 and 100, so each
        // quartile appears exactly once.
        manager.onPlaybackPositionChanged(0, 10000);
        manager.onPlaybackPositionChanged(5500, 10000);
        manager.onPlaybackPositionChanged(5600, 10000);
        manager.onPlaybackPositionChanged(10000, 10000);
        assertEquals(List.of("8", "4", "8", "6@25", "6@50", "8", "8", "6@75", "6@100"), events);
        assertTrue(manager.getVideoState().playbackCompleted());

        events.clear();
        // After a replay the state stops counting as completed, and position 0 produces the start
        // events again, preceded by 9.
        assertTrue(manager.replay());
        manager.onPlaybackPositionChanged(0, 10000);
        assertEquals(List.of("9", "8", "4"), events);
        assertFalse(manager.getVideoState().playbackCompleted());
    }

    private YahooNativeAdUnit adUnit() {
        // The video section answers every call with the zero value of its return type.
        YahooNativeAdUnit.VideoSection section = (YahooNativeAdUnit.VideoSection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {YahooNativeAdUnit.VideoSection.class},
                (proxy, method, args) -> zero(method.getReturnType()));
        return (YahooNativeAdUnit) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {YahooNativeAdUnit.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getVideoSection": return section;
                        case "setVideoState": savedState = (IVideoState) args[0]; return null;
                        case "notifyVideoEvent":
                            int event = (Integer) args[0];
                            events.add(event == 6 ? "6@" + ((AdParams) args[1]).getQuartile() : Integer.toString(event));
                            return null;
                        // Every other ad unit method gets the zero value of its return type.
                        default: return zero(method.getReturnType());
                    }
                });
    }

    /**
     * A proxy handler has to return a boxed value for a primitive return type, because a null
     * there makes the proxy throw NullPointerException; object return types get null.
     */
    private static Object zero(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        // The (Object) casts stop the conditional from promoting to long: without them, 0 would
        // become a Long and the null branch would be unboxed and throw.
        return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
    }

    /** The player's part left out: no video plays, positions are fed by the test. */
    private static final class PositionOnlyManager extends AbstractVideoManager {
        /**
         * Each hook answers as an idle, muted player that is never paused, completed, in error or
         * in full screen.
         */
        @Override public boolean playing() { return false; }
        @Override public void pause() { }
        @Override public void mute() { }
        @Override public void unMute() { }
        @Override boolean completed() { return false; }
        @Override boolean paused() { return false; }
        @Override boolean inError() { return false; }
        @Override boolean inFullScreen() { return false; }
        @Override void seekTo(long positionInMs) { }
        @Override boolean isMuted() { return true; }
        @Override View fullScreenContainer() { return null; }
        @Override View fullScreenVideoContainer() { return null; }
    }
}
