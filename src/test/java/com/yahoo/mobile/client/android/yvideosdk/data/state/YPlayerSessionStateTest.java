/*
 * Round-trips a player session state, made of an instrumentation session and a playback session,
 * through a Parcel and checks what survives. It also checks the state built when no saved session
 * is passed.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.yahoo.mobile.client.android.yvideosdk.instrumentation.YVideoInstrumentationSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A player's saved session survives a parcel: where it was, its sound, and its session's counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPlayerSessionStateTest {

    @Test
    public void savedSessionRoundTripsThroughAParcel() {
        YVideoInstrumentationSession session = new YVideoInstrumentationSession(null, "sapi", 1000L);
        session.setVideoSessionId("vs-1");
        // Two increments give a watched duration of 2, and that count must survive the parcel.
        session.incrementDurationWatched();
        session.incrementDurationWatched();
        YPlayerSessionState state = YPlayerSessionState.createPlayerSessionState(session,
                YPlaybackSessionState.createVideoSessionState(45000L, true, false, true, false), null);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, because writing leaves its position at the end.
        parcel.setDataPosition(0);
        YPlayerSessionState restored = YPlayerSessionState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(45000L, restored.getPlaybackSession().getPlayPosition());
        assertTrue(restored.getPlaybackSession().isPlaying());
        assertTrue(restored.getPlaybackSession().isMute());
        assertEquals("vs-1", restored.getInstrumentationSession().getVideoSessionId());
        assertEquals(2L, restored.getInstrumentationSession().getDurationWatched());
        assertNull(restored.getMultiAudioList());
    }

    @Test
    public void noSavedSessionGivesTheStartState() {
        // With no saved session, the state starts at position 0, not playing, with nothing watched
        // and an inactive instrumentation session.
        YPlayerSessionState state = YPlayerSessionState.createPlayerSessionState(null);
        assertEquals(0L, state.getPlaybackSession().getPlayPosition());
        assertFalse(state.getPlaybackSession().isPlaying());
        assertEquals(0L, state.getInstrumentationSession().getDurationWatched());
        assertFalse(state.getInstrumentationSession().sessionIsActive());
    }
}
