/*
 * Checks the video ads SDK from bootstrap to beacons. It reads an MVID JSON response, fetches the
 * VAST document named in it from a local MockWebServer, parses the ad, and fires the ad's tracking
 * URLs at the same server as playback is reported. VideoAdsSDK and MvidParserObject are used
 * through static calls, so bootstrapSDK and initAds set state that getPrerollAd then reads. Each
 * test queues the VAST body first and then one 204 for each beacon it expects, because queued
 * responses are served in request order.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdsSDKTest {

    /**
     * Wraps an adResponse value in a videos object whose result array holds one video, clip-1. The
     * value is either the VAST URL, which the SDK fetches, or a VAST document itself, as in the
     * no-ad case.
     */
    private static String mvid(String adResponse) throws Exception {
        JSONObject video = new JSONObject().put("id", "clip-1").put("adResponse", adResponse);
        return new JSONObject().put("videos", new JSONObject().put("result", new JSONArray().put(video))).toString();
    }

    @Test
    public void prerollIsFetchedParsedAndItsBeaconsFired() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // One inline ad with a 15 second linear creative, impression, start and midpoint tracking,
        // and mp4 files at bitrates 400 and 2000; the tracking URLs point at this server, so each
        // beacon that fires shows up as a request.
        String vast = "<VAST version=\"2.0\"><Ad id=\"a1\"><InLine><AdSystem>net_x</AdSystem>"
                + "<Impression>" + server.url("/imp") + "</Impression><Creatives><Creative id=\"c1\" AdID=\"cr1\">"
                + "<Linear><Duration>00:00:15</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + server.url("/start") + "</Tracking>"
                + "<Tracking event=\"midpoint\">" + server.url("/mid") + "</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://127.0.0.1/click</ClickThrough></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"video/mp4\" bitrate=\"400\">http://127.0.0.1/low.mp4</MediaFile>"
                + "<MediaFile type=\"video/mp4\" bitrate=\"2000\">http://127.0.0.1/high.mp4</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        server.enqueue(new MockResponse().setBody(vast));
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(204));
        }
        try {
            Application app = RuntimeEnvironment.getApplication();
            VideoAdBootStrapMetadata bootstrap = new VideoAdBootStrapMetadata();
            bootstrap.setContext(app);
            assertTrue(VideoAdsSDK.bootstrapSDK(bootstrap));
            VideoAdCallMetadata metadata = new VideoAdCallMetadata("exp", "feed", "site", "US", "123");

            VideoAdsSDK.initAds(mvid(server.url("/vast").toString()));
            AdObject ad = VideoAdsSDK.getPrerollAd(metadata);
            // Fetching /vast is the first request, and it consumes the VAST body queued first.
            assertEquals("/vast", server.takeRequest(10, TimeUnit.SECONDS).getPath());
            assertEquals("ad", ad.getType());
            // The Duration 00:00:15 is parsed to 15 seconds.
            assertEquals(Long.valueOf(15), ad.getDuration());
            // The network comes from AdSystem and is held statically on MvidParserObject.
            assertEquals("net_x", MvidParserObject.getAdNetwork());
            VideoAdCallResponse response = new VideoAdCallResponse(ad, true, 1000);
            // With these arguments the 400 bitrate file is chosen over the 2000 one.
            assertEquals("http://127.0.0.1/low.mp4", response.getAdUrl().toString());
            // The creative's AdID attribute, cr1, is reported rather than its id, c1.
            assertEquals("cr1", response.getCreativeAdId());

            ad.notifyAdStarted();
            // 8000 ms is past the midpoint, 7.5 s of the 15 s ad, so /mid fires; the VAST lists no
            // later quartile.
            ad.notifyAdProgress(8000);
            // Each beacon goes once: the impression and start, then the quartiles passed at 8 of 15 s.
            for (String path : new String[] {"/imp", "/start", "/mid"}) {
                RecordedRequest beacon = server.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull(beacon);
                assertEquals(path, beacon.getPath());
            }
            // One second with nothing arriving means no fourth request, such as a repeated beacon,
            // was sent.
            assertNull(server.takeRequest(1, TimeUnit.SECONDS));

            // A VAST document without an ad, and a response that is not an MVID, give no ad.
            VideoAdsSDK.initAds(mvid("<VAST version=\"2.0\"></VAST>"));
            assertEquals("noad", VideoAdsSDK.getPrerollAd(metadata).getType());
            // Not JSON at all, so there is no video list to read and the result is again noad.
            VideoAdsSDK.initAds("not json");
            assertEquals("noad", VideoAdsSDK.getPrerollAd(metadata).getType());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void clickAndPauseOfAPlayingAdFireTheirBeacons() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // This VAST has only pause tracking and a ClickTracking URL, with no impression or start,
        // so exactly two beacons are expected and two 204 responses are queued.
        String vast = "<VAST version=\"2.0\"><Ad id=\"a2\"><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:00:10</Duration><TrackingEvents>"
                + "<Tracking event=\"pause\">" + server.url("/pause") + "</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickTracking>" + server.url("/click") + "</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\">http://127.0.0.1/ad.mp4</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        server.enqueue(new MockResponse().setBody(vast));
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setResponseCode(204));
        }
        try {
            VideoAdBootStrapMetadata bootstrap = new VideoAdBootStrapMetadata();
            bootstrap.setContext(RuntimeEnvironment.getApplication());
            assertTrue(VideoAdsSDK.bootstrapSDK(bootstrap));
            VideoAdsSDK.initAds(mvid(server.url("/vast").toString()));
            AdObject ad = VideoAdsSDK.getPrerollAd(new VideoAdCallMetadata("exp", "feed", "site", "US", "123"));
            assertEquals("/vast", server.takeRequest(10, TimeUnit.SECONDS).getPath());

            // Click and pause are reported without the ad being started first, and each must still
            // fire its own URL, in call order.
            ad.notifyAdUrlClicked();
            ad.notifyAdPause();
            for (String path : new String[] {"/click", "/pause"}) {
                RecordedRequest beacon = server.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull("beacon not fired: " + path, beacon);
                assertEquals(path, beacon.getPath());
            }
        } finally {
            server.shutdown();
        }
    }
}
