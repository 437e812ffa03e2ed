/*
 * Starts a local VideoServer, points the SDK's vsdk-android config override at its streams URL and
 * asks an InlineAutoPlayManager for the metadata of several video ids. The load listener's
 * callback fills a list that await drains by running the main looper. The first test checks the
 * fields of each returned YVideo, the status-only entry for an id the server does not know, an HLS
 * request made with mimeType 1, and counts from YVideoViewCountDataSource. The second test sends a
 * list that names one id twice. Both tests reset the override to an empty object and shut the
 * server down in finally, so a later test does not reach a closed server.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.yahoo.android.yconfig.YConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;
import com.yahoo.mobile.client.android.yvideosdk.network.source.YVideoViewCountDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import videoserver.VideoServer;

/** Video metadata and view counts fetched from the video API stand-in that the SDK's streams setting names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoMetadataFetchTest {
    private static final String HARBOUR = "a1b2c3d4-0001-4000-8000-000000000001";
    private static final String RAIL = "a1b2c3d4-0002-4000-8000-000000000002";
    private static final String MISSING = "a1b2c3d4-0009-4000-8000-000000000009";

    /**
     * Runs at most 500 rounds, each moving the main looper's clock 10 ms and sleeping 10 ms of
     * real time, so answers from background threads and posted main-looper work can both arrive,
     * for about 5 s of real time in all. It removes the first answer, so the same list can be
     * reused for the next request and its next answer.
     */
    private static <T> T await(List<T> results) {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Looks the entry up by video id and casts it; an id absent from the map gives null, and the
     * getYVideo call then throws NullPointerException.
     */
    private static YVideo video(Map<String, Object> metadata, String id) {
        return ((YVideoInfo) metadata.get(id)).getYVideo();
    }

    @Test
    public void metadataOfEachVideoAndItsViewCountComeFromTheVideoApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        VideoServer server = new VideoServer();
        server.start(0);
        try {
            // The SDK's streams URL is its config's sapi_base_url (namespace vsdk-android), as an app's defaults set it.
            YConfig.getInstance(app).setOverride("vsdk-android", "{\"sapi_base_url\":\"" + server.streamsUrl() + "\"}");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            InlineAutoPlayManager manager = new InlineAutoPlayManager(activity);

            // The callback adds under the list's own lock, since the answer may come on a thread
            // other than the test's.
            List<Map<String, Object>> answers = new ArrayList<>();
            YVideoLoadListener listener = new YVideoLoadListener() {
                @Override
                public void onLoadStart(String videoId) {
                }

                @Override
                public void onVideoMetadataAvailable(Map<String, Object> videoMetadata) {
                    synchronized (answers) {
                        answers.add(videoMetadata);
                    }
                }
            };
            // mimeType 0 yields the mp4 stream URL checked below, while 1 yields the m3u8 one.
            manager.getVideoMetadata(InputOptions.builder().experienceName("feed").mimeType(0)
                    .videoUUidList(Arrays.asList(HARBOUR, RAIL, MISSING)).build(), listener);
            Map<String, Object> metadata = await(answers);

            // One entry for each of the three requested ids, the unknown one included.
            assertEquals(3, metadata.size());
            YVideo harbour = video(metadata, HARBOUR);
            assertEquals("100", harbour.getStatusCode());
            assertEquals("Harbour lights at dusk", harbour.getTitle());
            assertEquals("Coast Desk", harbour.getProviderName());
            assertEquals(94, harbour.getDuration());
            // The first answered request counts as 1201; the HLS request below answers for HARBOUR
            // once more, which is why the data source later reports 1202.
            assertEquals(1201, harbour.getViewCount());
            assertEquals(server.baseUrl() + "/media/" + HARBOUR + ".mp4", harbour.getStreamingUrl());
            assertEquals(server.baseUrl() + "/images/harbour.jpg", harbour.getThumbnailUrl());
            assertEquals(640, video(metadata, RAIL).getWidth());
            // An id the video API does not know comes back with its status only.
            assertEquals("404", video(metadata, MISSING).getStatusCode());
            assertEquals(null, video(metadata, MISSING).getTitle());

            // Asked for HLS first, the same video comes with its HLS stream.
            manager.getVideoMetadata(InputOptions.builder().experienceName("feed").mimeType(1)
                    .videoUUid(HARBOUR).build(), listener);
            assertEquals(server.baseUrl() + "/media/" + HARBOUR + ".m3u8", video(await(answers), HARBOUR).getStreamingUrl());

            // The view count counts the video's answered stream requests.
            List<Long> counts = new ArrayList<>();
            DataSource.DataSourceListener<Long> countListener = new DataSource.DataSourceListener<Long>() {
                @Override
                public void onNext(Long value) {
                    counts.add(value);
                }

                @Override
                public void onError(Exception error) {
                    throw new AssertionError(error);
                }
            };
            // Each data source reports a single value through onNext; onError turns any failure
            // into a test failure rather than an endless wait in await.
            new YVideoViewCountDataSource(HARBOUR).register(countListener);
            assertEquals(Long.valueOf(1202), await(counts));
            new YVideoViewCountDataSource(RAIL).register(countListener);
            assertEquals(Long.valueOf(311), await(counts));
        } finally {
            // Runs even when an assertion fails, so the override and the server do not leak into
            // the next test in this process.
            YConfig.getInstance(app).setOverride("vsdk-android", "{}");
            server.shutdown();
        }
    }

    @Test
    public void aListThatNamesAVideoTwiceStillGetsEveryVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YVideoSdk.getInstance().init(app, "site", 7, "smartphone");
        VideoServer server = new VideoServer();
        server.start(0);
        try {
            YConfig.getInstance(app).setOverride("vsdk-android", "{\"sapi_base_url\":\"" + server.streamsUrl() + "\"}");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<Map<String, Object>> answers = new ArrayList<>();
            // The manager is used for just this call, since the test checks only the metadata
            // answer and never plays a video.
            new InlineAutoPlayManager(activity).getVideoMetadata(InputOptions.builder().experienceName("feed").mimeType(0)
                    .videoUUidList(Arrays.asList(HARBOUR, RAIL, HARBOUR)).build(), new YVideoLoadListener() {
                @Override
                public void onLoadStart(String videoId) {
                }

                @Override
                public void onVideoMetadataAvailable(Map<String, Object> videoMetadata) {
                    synchronized (answers) {
                        answers.add(videoMetadata);
                    }
                }
            });
            // The map is keyed by id, so the repeated HARBOUR yields one entry, and both distinct
            // ids must still be answered.
            Map<String, Object> metadata = await(answers);

            assertEquals("100", video(metadata, HARBOUR).getStatusCode());
            assertEquals("100", video(metadata, RAIL).getStatusCode());
        } finally {
            YConfig.getInstance(app).setOverride("vsdk-android", "{}");
            server.shutdown();
        }
    }
}
