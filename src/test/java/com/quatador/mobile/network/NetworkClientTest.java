/*
 * Drives NetworkClient against a MockWebServer holding four canned responses, which the four calls
 * below consume strictly in queue order. The calls are a plain get, a JSON post with a header, a
 * post answered as HTML, and a get answered with 504. The expected results are: the get returns a
 * body that has no declared type, the post needs a JSON content type, and an error status raises
 * NetworkException carrying that status.
 */
package com.quatador.mobile.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The shared client, set up from the app's resources, gets and posts JSON against a local server;
 * a post answered with a non-JSON type and a failing status both end in a NetworkException.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkClientTest {

    @Test
    public void getsAndPostsJsonAndRejectsBadAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MockWebServer server = new MockWebServer();
        // This response has no Content-Type header, and the get is still expected to return its
        // body unchanged.
        server.enqueue(new MockResponse().setBody("plain"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody("{\"ok\":1}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("<html/>"));
        server.enqueue(new MockResponse().setResponseCode(504).setBody("late"));
        server.start();
        try {
            NetworkClient client = NetworkClient.getInstance(app);
            // The server's HttpUrl is turned into an android Uri because the client's methods take
            // a Uri.
            Uri uri = Uri.parse(server.url("/v1/items").toString());
            assertEquals("plain", client.get(app, uri));
            assertEquals("{\"ok\":1}", client.post(app, uri, Collections.singletonMap("X-Id", "7"), "{}"));
            // The server records requests in arrival order, so the first takeRequest discards the
            // get and the second returns the post, which must have carried the X-Id header.
            server.takeRequest();
            assertEquals("7", server.takeRequest().getHeader("X-Id"));
            try {
                // A null header map is passed here, so the client must accept no extra headers;
                // the expected failure comes from the text/html reply.
                client.post(app, uri, null, "{}");
                fail("non-JSON answer accepted");
            } catch (NetworkException expected) {
            }
            try {
                client.get(app, uri);
                fail("504 accepted");
            } catch (NetworkException expected) {
                // The exception keeps the HTTP status of the failing reply, here 504.
                assertEquals(504, expected.getStatusCode());
            }
        } finally {
            // Shutdown sits in finally so the server's port is released even when an assertion
            // fails.
            server.shutdown();
        }
    }
}
