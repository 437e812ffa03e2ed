/*
 * Checks UpLynkApi.fetchPingAds against a MockWebServer with two queued answers, a JSON ping body
 * and a 500. The first call sets a seek time and expects next_time and currentBreakEnd parsed into
 * the AdPing along with a seek ping URL. The second sets none and expects a failed Task with
 * UpLynkDataFetchException and a start ping URL.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dratemex.mobile.client.android.uplynk.exception.UpLynkDataFetchException;
import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;

import java.util.concurrent.TimeUnit;

import bolts.Task;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpLynkApiTest {

    @Test
    public void adPingsAskTheSessionAndFailOnServerErrors() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"next_time\": 42.5, \"currentBreakEnd\": 3.0}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        try {
            UpLynkApi api = new UpLynkApi();
            // The trailing slash is cut so that adding "/session/ping/..." to the prefix does not
            // double it.
            String prefix = server.url("/").toString().replaceAll("/$", "");

            AdPingData seek = new AdPingData(prefix, "S1", 30);
            // A time before seek makes the ping a seek: ev=seek and ft=12, with pt=30 from the
            // constructor.
            seek.setTimeBeforeSeek(12);
            Task<AdPing> ping = api.fetchPingAds(seek);
            // waitForCompletion returns false on timeout, so a missing answer fails the test after
            // 5 s rather than hanging it.
            assertTrue(ping.waitForCompletion(5, TimeUnit.SECONDS));
            assertEquals(42.5f, ping.getResult().getNextTime(), 0f);
            assertEquals(3.0f, ping.getResult().getCurrentBreakEnd(), 0f);
            assertEquals("/session/ping/S1.json?v=3&ev=seek&pt=30&ft=12",
                    server.takeRequest().getPath());

            // Without a seek time the ping is a start: ev=start and no ft.
            Task<AdPing> failed = api.fetchPingAds(new AdPingData(prefix, "S1", 40));
            assertTrue(failed.waitForCompletion(5, TimeUnit.SECONDS));
            // The 500 answer fails the task with this exception rather than yielding an AdPing
            // result.
            assertTrue(failed.getError() instanceof UpLynkDataFetchException);
            assertEquals("/session/ping/S1.json?v=3&ev=start&pt=40", server.takeRequest().getPath());
        } finally {
            server.shutdown();
        }
    }
}
