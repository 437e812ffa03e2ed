package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Segment cues of a live stream get their game title from the titles map before listeners see them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YCueListenerTest {

    private static Cue segmentCue(String slug) {
        // 20 header bytes, then "segment:<slug>", then one trailing byte that the listener drops.
        String data = "01234567890123456789segment:" + slug + "\u0000";
        return Id3MessageCue.builder().type("metadata").underlyingType("eventMessage")
                .parsedContent(new JsonObject()).rawData(data.getBytes(StandardCharsets.UTF_8)).build();
    }

    @Test
    public void segmentCuesGetTheirTitleAndOtherCuesPassUnchanged() {
        YCueListener listener = new YCueListener();
        listener.setTitlesMap(Collections.singletonMap("homeaway", "Home vs Away"));
        final List<Cue> seen = new ArrayList<>();
        listener.registerListener(new CueListener.Base() {
            @Override
            public void onCueEnter(List<Cue> cues, long playTimeMs) {
                seen.addAll(cues);
            }
        });
        Cue known = segmentCue("homeaway");
        Cue unknown = segmentCue("awayhome");
        // Not an event message: passed on as it is.
        Cue caption = Id3MessageCue.builder().type("text").underlyingType("eventMessage")
                .parsedContent(new JsonObject()).rawData("01234567890123456789segment:homeaway\u0000".getBytes(StandardCharsets.UTF_8)).build();

        listener.onCueEnter(Arrays.asList(known, unknown, caption), 5000L);

        assertEquals(3, seen.size());
        assertEquals("Home vs Away", seen.get(0).getParsedContent().get("title").getAsString());
        assertFalse(seen.get(1).getParsedContent().has("title"));
        assertSame(caption, seen.get(2));
        // The listener keeps the whole list of the latest call that rewrote a cue.
        assertEquals(seen, listener.getCues());
    }
}
