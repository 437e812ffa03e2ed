/*
 * Sends two real HTTP calls through an OkHttp client whose only application interceptor comes from
 * TelemetryInterceptor.create. A local MockWebServer answers them in queue order, first 200 with
 * "feed" and then 503 with "busy". The checks show each code and body reach the caller as sent,
 * and the server's request count shows the 503 was not retried.
 */
package com.yahoo.mobile.client.share.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Calls through the telemetry interceptor as an OkHttp client of the app makes them: each call is
 * timed and handed on unchanged, and a failed response is returned as it is, not sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelemetryInterceptorTest {

    @Test
    public void callsPassThroughAndFailuresAreNotRepeated() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("feed"));
            // Responses are served in the order they are queued, so the second call is the one
            // that gets the 503.
            server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
            server.start();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(TelemetryInterceptor.create(RuntimeEnvironment.getApplication())).build();

            // try-with-resources closes each response before the next call is made.
            try (Response ok = client.newCall(new Request.Builder().url(server.url("/news?page=1")).build()).execute()) {
                assertEquals(200, ok.code());
                assertEquals("feed", ok.body().string());
            }
            try (Response failed = client.newCall(new Request.Builder().url(server.url("/news?page=2")).build()).execute()) {
                assertEquals(503, failed.code());
                assertEquals("busy", failed.body().string());
            }
            // A retry of the 503 would raise this count to three, and the next takeRequest would
            // see page 2 twice.
            assertEquals(2, server.getRequestCount());
            assertEquals("/news?page=1", server.takeRequest().getPath());
            assertEquals("/news?page=2", server.takeRequest().getPath());
        }
    }
}
