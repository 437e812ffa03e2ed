/*
 * Parses literal JSON with Gson into the two search response models and checks the functions that
 * turn them into VideoSearchEntity rows. VideoResponseMapper reads the in-app result list and
 * VideoItemsMapper reads the web items. ListConcatCombiner joins the two lists with the in-app
 * rows first. No network or database is involved.
 */
package com.yahoo.apps.yahooapp.injection2;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.yahoo.apps.yahooapp.model.local.entity.VideoSearchEntity;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchSDKVideoResponse;
import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The video search job's mappers (SearchRepository.searchInAppVideos): in-app results, web results
 * and their concatenation, from responses parsed as the search services parse them.
 */
public class VideoSearchMappersTest {

    /**
     * Gson with default settings maps the JSON keys onto the response models.
     */
    private final Gson gson = new Gson();

    @Test
    public void inAppResultsKeepTheFirstVideoOfEachTitleAndSkipResultsWithoutVideo() throws Exception {
        // Four results: a and b share the title Storm, the third has only a context and no video,
        // and c is Flood. The expected output is a then c. b is dropped as a later duplicate of an
        // existing title and the video-less entry is skipped, which gives size 2.
        SearchVideoResponse response = gson.fromJson("{\"searchresults\":{\"result\":["
                + "{\"video\":{\"id\":\"a\",\"title\":\"Storm\",\"duration\":61,\"streaming_url\":\"http://v/a\","
                + "\"thumbnails\":[{\"tag\":\"small\",\"url\":\"http://t/s\"},{\"tag\":\"original\",\"url\":\"http://t/a\"}]}},"
                + "{\"video\":{\"id\":\"b\",\"title\":\"Storm\",\"streaming_url\":\"http://v/b\"}},"
                + "{\"context\":{}},"
                + "{\"video\":{\"id\":\"c\",\"title\":\"Flood\",\"streaming_url\":\"http://v/c\"}}]}}",
                SearchVideoResponse.class);

        List<VideoSearchEntity> videos = VideoResponseMapper.INSTANCE.apply(response);

        assertEquals(2, videos.size());
        assertEquals("a", videos.get(0).id);
        // Of a's two thumbnails the one tagged original is taken, even though it is second in the
        // list.
        assertEquals("http://t/a", videos.get(0).thumbnail);
        assertEquals("c", videos.get(1).id);
        // c has no thumbnails, so its thumbnail comes out as the empty string, not null.
        assertEquals("", videos.get(1).thumbnail);
    }

    @Test
    public void webResultsReadOnlyVideoSectionsAndFollowTheInAppOnes() throws Exception {
        // Two items, and the algo item's Other never appears in the output. Inside the dd item, No
        // link has no url and is dropped, which leaves Harbor and Pier. One in-app row plus two
        // web rows gives the 3 asserted below.
        SearchSDKVideoResponse response = gson.fromJson("{\"response\":{\"search\":{\"items\":["
                + "{\"type\":\"dd\",\"data\":{\"v\":{\"videos\":["
                + "{\"text\":\"Harbor\",\"url\":\"http://w/1\",\"duration\":\"95\",\"image\":\"http://i/1\"},"
                + "{\"text\":\"No link\"},"
                + "{\"text\":\"Pier\",\"url\":\"http://w/2\"}]}}},"
                + "{\"type\":\"algo\",\"data\":{\"v\":{\"videos\":[{\"text\":\"Other\",\"url\":\"http://w/3\"}]}}}]}}}",
                SearchSDKVideoResponse.class);

        List<VideoSearchEntity> web = VideoItemsMapper.INSTANCE.apply(response);
        List<VideoSearchEntity> inApp = new ArrayList<>();
        // Constructor order, as the expected rows below show: id, title, duration, image, url,
        // then fields left empty or zero.
        inApp.add(new VideoSearchEntity("a", "Storm", 61, "", "http://v/a", "", "", 0L, "", 0f, 0f));
        List<VideoSearchEntity> all = ListConcatCombiner.INSTANCE.apply(inApp, web);

        // Web videos carry their title, url, image ("" when missing) and duration in seconds
        // (null when missing); the rest stays empty.
        assertEquals(3, all.size());
        assertEquals("Storm", all.get(0).title);
        // The duration string 95 arrives as the number 95 and the id is empty. The comparison
        // relies on VideoSearchEntity equality covering every field.
        assertEquals(new VideoSearchEntity("", "Harbor", 95, "http://i/1", "http://w/1", "", "", 0L, "", 0f, 0f),
                all.get(1));
        assertEquals(new VideoSearchEntity("", "Pier", null, "", "http://w/2", "", "", 0L, "", 0f, 0f),
                all.get(2));
    }
}
