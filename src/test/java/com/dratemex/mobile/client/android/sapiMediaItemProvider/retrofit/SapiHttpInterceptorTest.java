/*
 * Checks SapiHttpInterceptor, added to a plain OkHttpClient, on two requests to a MockWebServer
 * path shaped like a stream request. The interceptor gets SapiMediaItemProviderConfig, set up with
 * a video config whose device type starts as smartphone and is switched to tablet between the
 * calls. The first call shows the headers sent with no location and the Latency header added to
 * the response. The second, made after setLocation and the device change, shows the User-Agent
 * following the device type.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.DefaultFeatureProvider;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.google.android.gms.common.GoogleApiAvailability;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SapiHttpInterceptorTest {

    @Test
    public void videoApiRequestsCarryAgentAndCookieAndResponsesTheLatency() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OathVideoConfig videoConfig = new OathVideoConfig(context, 0);
        videoConfig.setAppParameters("us", 0, "smartphone");
        SapiMediaItemProviderConfig config = SapiMediaItemProviderConfig.getInstance();
        config.init(new FeatureManager(context, new DefaultFeatureProvider(), GoogleApiAvailability.getInstance()),
                videoConfig, false, "1.0", new Handler(Looper.getMainLooper()));
        SapiHttpInterceptor interceptor = new SapiHttpInterceptor(config);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{}"));
        // One queued answer for each of the two calls; takeRequest gives the requests back in the
        // order they came in.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        try {
            Response response = client.newCall(new Request.Builder()
                    .url(server.url("/v1/video/sapi/streams/abc.json")).build()).execute();
            // The body is closed straight away; only a response header is read after this.
            response.close();
            RecordedRequest first = server.takeRequest();
            // For the smartphone device type, the agent string is expected to carry this mobile
            // browser token.
            assertTrue(first.getHeader("User-Agent").contains(" Mobile Safari/"));
            // The Cookie header is sent but empty, not left out, so the expected value is ""
            // rather than null.
            assertEquals("", first.getHeader("Cookie"));
            // No location yet: stream requests go out unsigned.
            assertNull(first.getHeader("X-Auth-Header"));
            // The server sets no headers, so Latency on the response comes from the interceptor.
            assertNotNull(response.header("Latency"));

            // With a location, a stream request would be signed, but the build ships no signing
            // key: the signature fails and the request goes out without X-Auth and Geo-Position.
            Location location = new Location("gps");
            location.setLatitude(1.5);
            location.setLongitude(2.25);
            // A location at latitude 1.5, longitude 2.25 is handed to the interceptor directly,
            // not through the config.
            interceptor.setLocation(location);
            // The device type changes after init and the interceptor is not rebuilt, so the next
            // request shows it reads the config on each call.
            videoConfig.setAppParameters("us", 0, "tablet");
            client.newCall(new Request.Builder()
                    .url(server.url("/v1/video/sapi/streams/abc.json")).build()).execute().close();
            RecordedRequest second = server.takeRequest();
            // With tablet, the agent string is expected to drop the mobile token.
            assertFalse(second.getHeader("User-Agent").contains(" Mobile Safari/"));
            assertNull(second.getHeader("X-Auth-Header"));
            assertNull(second.getHeader("Geo-Position"));
        } finally {
            server.shutdown();
        }
    }
}
