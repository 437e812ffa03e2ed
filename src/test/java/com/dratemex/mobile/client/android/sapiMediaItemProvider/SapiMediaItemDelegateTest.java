/*
 * Runs SapiMediaItemDelegate against a local MockWebServer that answers as the video API, to check
 * how its replies turn into SapiMediaItem objects. VideoApi picks each reply from the last segment
 * of the request path: a full record with one stream and an ad URL, a record without streams, an
 * error status, or an empty 204 answer. Each test first calls init on the shared
 * SapiMediaItemProviderConfig with a main-looper Handler and sets up SapiOkHttp, then asks the
 * delegate for items and waits in await while stepping the main looper. Each listener only appends
 * to a list, so an empty list means no answer yet.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.DefaultFeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.google.android.gms.common.GoogleApiAvailability;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SapiMediaItemDelegateTest {

    /** The video API: a stream record for each known id, an error status for the others. */
    private static class VideoApi extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            // The id is what follows the last slash, minus ".json":
            // "/v1/video/sapi/streams/known1.json" gives "known1".
            String path = request.getRequestUrl().encodedPath();
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
            String mediaObj;
            if (id.equals("nobody")) {
                // A success code with no body, so the delegate has nothing to parse.
                return new MockResponse().setResponseCode(204);
            } else if (id.startsWith("nostreams")) {
                // Status code 100 with title, description and duration, but an empty streams
                // array.
                mediaObj = "{\"id\":\"" + id + "\",\"status\":{\"code\":\"100\",\"msg\":\"ok\"},"
                        + "\"meta\":{\"title\":\"Title of " + id + "\",\"description\":\"About " + id + "\",\"duration\":30},\"streams\":[]}";
            } else if (id.startsWith("known")) {
                // Each id starting with "known" gets one primary mp4 stream at "/<id>.mp4" on the
                // host, plus an ad URL under "vrm".
                mediaObj = "{\"id\":\"" + id + "\",\"status\":{\"code\":\"100\",\"msg\":\"ok\"},"
                        + "\"meta\":{\"title\":\"Title of " + id + "\",\"description\":\"About " + id + "\",\"duration\":30},"
                        + "\"streams\":[{\"host\":\"http://127.0.0.1\",\"path\":\"/" + id + ".mp4\",\"format\":\"mp4\",\"mime_type\":\"video/mp4\",\"is_primary\":true,\"bitrate\":800,\"width\":640,\"height\":360,\"duration\":30}],"
                        + "\"vrm\":{\"url\":\"http://127.0.0.1/vrm\"}}";
            } else {
                // Any other id gets a record with only a 404 status, and no meta or streams.
                mediaObj = "{\"id\":\"" + id + "\",\"status\":{\"code\":\"404\",\"msg\":\"not found\"}}";
            }
            // Each record is the single element of query.results.mediaObj.
            return new MockResponse().setBody("{\"query\":{\"results\":{\"mediaObj\":[" + mediaObj + "]}}}");
        }
    }

    private static SapiMediaItem request(MockWebServer server, String id) {
        SapiMediaItem item = new SapiMediaItem();
        // The %s in the base URL takes the id, so the request path ends in "/<id>.json", which
        // VideoApi parses back.
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder()
                .id(id)
                .baseUrl(server.url("/v1/video/sapi/streams/%s.json").toString())
                .build());
        return item;
    }

    /** Steps the clock until an answer arrives, for up to 30 s of real time (the stand-in answers on its own thread). */
    private static <T> T await(List<T> results) {
        // The deadline is measured in real time with System.nanoTime, not on Robolectric's clock.
        long deadline = System.nanoTime() + java.time.Duration.ofSeconds(30).toNanos();
        while (results.isEmpty() && System.nanoTime() < deadline) {
            // Moves the paused main looper 20 ms ahead on its own clock so posted callbacks run;
            // the sleep gives the server thread real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once rather than going on with the loop.
                throw new AssertionError(e);
            }
        }
        // Once the deadline passes with the list still empty, the test fails with "no answer".
        assertTrue("no answer", !results.isEmpty());
        // Only the first answer is returned and later ones stay in the list, so the tests clear it
        // before each new request.
        return results.get(0);
    }

    @Test
    public void mediaItemsComeFromTheVideoApiWithTheirAdsDelegate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the VRM session needs the device's id
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        OathVideoConfig videoConfig = new OathVideoConfig(context, 0);
        videoConfig.setAppParameters("us", 0, "smartphone");
        SapiMediaItemProviderConfig config = SapiMediaItemProviderConfig.getInstance();
        // getInstance hands back a shared object, and each test calls init on it again with its
        // own FeatureManager and main-looper Handler.
        config.init(new FeatureManager(context, new DefaultFeatureProvider(), GoogleApiAvailability.getInstance()),
                videoConfig, false, "1.0", new Handler(Looper.getMainLooper()));
        // SapiOkHttp is set up from the config before the delegate makes any request.
        SapiOkHttp.init(config);

        MockWebServer server = new MockWebServer();
        server.setDispatcher(new VideoApi());
        server.start();
        try {
            SapiMediaItemDelegate delegate = new SapiMediaItemDelegate();
            List<List<SapiMediaItem>> answers = new ArrayList<>();
            // The listener only appends each answer, so await can tell that nothing has come while
            // the list is empty.
            MediaItemResponseListener<SapiMediaItem> listener = answers::add;

            delegate.getMediaItem(new VideoAPITelemetryListener.Base<SapiMediaItem>(), request(server, "known1"), listener);
            List<SapiMediaItem> items = await(answers);
            assertEquals(1, items.size());
            SapiMediaItem item = items.get(0);
            assertEquals("Title of known1", item.getMetaData().getTitle());
            assertNotNull(item.getSource());
            // The streaming URL is the stream's host followed by its path, so it ends with
            // "/known1.mp4".
            assertTrue(item.getSource().getStreamingUrl().endsWith("/known1.mp4"));
            // The recorded path keeps the ".json" name and adds a query string, whose parameters
            // the test does not check.
            assertTrue(server.takeRequest().getPath().startsWith("/v1/video/sapi/streams/known1.json?"));

            // The item's ads come from the VRM SDK; no ad server answers, so the break is null.
            assertTrue(item.getAdsDelegate() instanceof VRMAdsDelegate);
            item.setExperienceName("feed");
            List<Break> breaks = new ArrayList<>();
            List<Boolean> answered = new ArrayList<>();
            item.getAdsDelegate().getAdBreak(item, new AdBreakResponseListener() {
                @Override
                public void onAdBreakAvailable(Break adBreak) {
                    breaks.add(adBreak);
                    // Only onAdBreakAvailable ends the wait; updates just add to breaks, so a
                    // count of one shows no update came in before the first answer.
                    answered.add(true);
                }

                @Override
                public void onAdBreakUpdate(Break adBreak) {
                    breaks.add(adBreak);
                }
            });
            await(answered);
            assertEquals(1, breaks.size());
            assertNull(breaks.get(0));

            // An unknown id comes back with the API's error status.
            answers.clear();
            delegate.getMediaItem(new VideoAPITelemetryListener.Base<SapiMediaItem>(), request(server, "gone"), listener);
            SapiMediaItem missing = await(answers).get(0);
            // The code is read from status.code as a string, "404" here.
            assertEquals("404", missing.getStatusCode());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void anItemWithoutStreamsAndAnAnswerWithoutBodyStillReachTheCaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        OathVideoConfig videoConfig = new OathVideoConfig(context, 0);
        videoConfig.setAppParameters("us", 0, "smartphone");
        SapiMediaItemProviderConfig config = SapiMediaItemProviderConfig.getInstance();
        config.init(new FeatureManager(context, new DefaultFeatureProvider(), GoogleApiAvailability.getInstance()),
                videoConfig, false, "1.0", new Handler(Looper.getMainLooper()));
        SapiOkHttp.init(config);

        MockWebServer server = new MockWebServer();
        server.setDispatcher(new VideoApi());
        server.start();
        try {
            SapiMediaItemDelegate delegate = new SapiMediaItemDelegate();
            List<List<SapiMediaItem>> answers = new ArrayList<>();
            MediaItemResponseListener<SapiMediaItem> listener = answers::add;

            // The item comes with an empty list of streams: it has no source to play.
            delegate.getMediaItem(new VideoAPITelemetryListener.Base<SapiMediaItem>(), request(server, "nostreams1"), listener);
            SapiMediaItem item = await(answers).get(0);
            assertEquals("Title of nostreams1", item.getMetaData().getTitle());
            // An empty streams array is expected to leave the item with a null source.
            assertNull(item.getSource());

            // A successful answer without a body (no content) gives no item.
            answers.clear();
            delegate.getMediaItem(new VideoAPITelemetryListener.Base<SapiMediaItem>(), request(server, "nobody"), listener);
            // The 204 answer still reaches the listener, as an empty list; await returns as soon
            // as that list arrives.
            assertTrue(await(answers).isEmpty());
        } finally {
            server.shutdown();
        }
    }
}
