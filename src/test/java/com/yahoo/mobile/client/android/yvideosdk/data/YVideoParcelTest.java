/*
 * Builds one YVideo with many properties set, writes it to a Parcel, rewinds, and reads it back
 * through the generated CREATOR. The copy must equal the original. Cues are the exception and come
 * back empty.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Id3MessageCue;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A video saved with a player's state comes back from its parcel with the same metadata. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YVideoParcelTest {

    /**
     * Both tests start from this builder. The title holds a newline, and the video carries a tag
     * list, a JSON object and two maps.
     */
    private static YVideo.Builder video() {
        JsonObject vrm = new JsonObject();
        vrm.addProperty("url", "http://127.0.0.1/vrm");
        return YVideo.builder().id("uuid-1").title("Top\nStory").streamingUrl("http://127.0.0.1/v.m3u8")
                .statusCode("100").duration(93).eventType(YVideo.TYPE_LIVE).midrollAdoptDur(30L)
                .tags(Arrays.asList("news", "live")).vrm(vrm)
                .financeTickers(Collections.singletonMap("AAPL", 1.5))
                .videoSegmentTitlesMap(Collections.singletonMap("homeaway", "Home vs Away"));
    }

    private static YVideo roundTrip(YVideo video) {
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end, so the parcel is rewound before it is read.
        parcel.setDataPosition(0);
        YVideo read = AutoValue_YVideo.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after createFromParcel has read everything from it.
        parcel.recycle();
        return read;
    }

    @Test
    public void everyPropertySurvivesTheParcel() {
        YVideo video = video().build();
        YVideo read = roundTrip(video);
        assertEquals(video, read);
        // "Top\nStory" comes back as "TopStory". Because the copy still equals the original, the
        // newline is dropped when the video is built, not by the parcel.
        assertEquals("TopStory", read.getTitle());
        assertEquals(Long.valueOf(30L), read.getMidrollAdoptDur());
        assertEquals("http://127.0.0.1/vrm", read.getVrm().get("url").getAsString());
    }

    @Test
    public void cuesAreNotParcelled() {
        Cue cue = Id3MessageCue.builder().type("metadata").underlyingType("eventMessage")
                .parsedContent(new JsonObject()).rawData(new byte[] {1}).build();
        // A cue set on the built video is missing after the round trip, while the id is kept.
        YVideo read = roundTrip(video().cues(Collections.singletonList(cue)).build());
        assertTrue(read.getCues().isEmpty());
        assertEquals("uuid-1", read.getId());
    }
}
