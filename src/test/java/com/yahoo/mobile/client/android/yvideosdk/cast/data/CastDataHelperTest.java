/*
 * Feeds raw JSON strings to CastDataHelper.dispatch and records which listener callback each one
 * reaches. Dispatch chooses the message kind from the "event" field and calls the matching
 * onMessage overload. Unknown events and text that is not JSON go to onMessageNotUnderstood, and a
 * known event whose data cannot be read goes to onMessageParseException.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data;

import static org.junit.Assert.assertEquals;

import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete.CastPlaybackComplete;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress.CastPlaybackProgress;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Messages of the cast receiver's channel reach the listener as their kind, or are refused. */
public class CastDataHelperTest {

    /**
     * Writes each callback as one string, so both the order and the content of calls are compared
     * with a single list.
     */
    static final class Recorder implements CastDataHelper.CustomProtocolListener {
        final List<String> events = new ArrayList<>();

        @Override public void onMessageNotUnderstood(String namespace, String message) { events.add("not understood: " + message); }
        @Override public void onMessage(CastPlaybackComplete complete) { events.add("complete " + complete.data.uuid); }
        @Override public void onMessageParseException(Exception e, CastDataHelper.MessageType type) { events.add("parse error " + type); }
        @Override public void onMessage(CastStatus status) { events.add("status " + status.data.playbackState + " at " + status.data.playbackPosition); }
        @Override public void onMessage(CastPlaybackProgress progress) { events.add("progress " + progress.data.playbackPosition); }
    }

    @Test
    public void messagesGoToTheListenerByTheirEvent() {
        Recorder recorder = new Recorder();
        // "castStatus" reaches onMessage(CastStatus), with PLAYING and 42 read from the data
        // object.
        CastDataHelper.dispatch("ns", "{\"event\":\"castStatus\",\"data\":{\"playbackState\":\"PLAYING\",\"playbackPosition\":42}}", recorder);
        CastDataHelper.dispatch("ns", "{\"event\":\"playbackProgress\",\"data\":{\"playbackPosition\":43}}", recorder);
        CastDataHelper.dispatch("ns", "{\"event\":\"playbackComplete\",\"data\":{\"uuid\":\"v1\"}}", recorder);
        assertEquals(List.of("status PLAYING at 42", "progress 43", "complete v1"), recorder.events);
    }

    @Test
    public void unknownOrBrokenMessagesAreReported() {
        Recorder recorder = new Recorder();
        // "volume" is not a known event, so the raw message comes back through
        // onMessageNotUnderstood.
        CastDataHelper.dispatch("ns", "{\"event\":\"volume\"}", recorder);
        CastDataHelper.dispatch("ns", "not json", recorder);
        // The event is known, but "soon" cannot be read as a position, so this call reports a
        // parse error tagged CAST_STATUS and is not treated as not understood.
        CastDataHelper.dispatch("ns", "{\"event\":\"castStatus\",\"data\":{\"playbackPosition\":\"soon\"}}", recorder);
        assertEquals(List.of("not understood: {\"event\":\"volume\"}", "not understood: not json",
                "parse error CAST_STATUS"), recorder.events);
    }
}
