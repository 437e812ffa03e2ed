/*
 * Checks FeedbackClient.sendBeacon against a local MockWebServer, with a listener that puts every
 * FeedbackStatus or FailureStatus it receives into one queue. The client is built with three
 * nulls, and only its listener field is set. One test checks the request's path, its User-Agent
 * header and the done status; the other sends to the URL of a server that has been shut down and
 * expects the failure status.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Ad feedback beacons go to the feedback server, and their outcome reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackClientTest {

    /**
     * Both callbacks feed the same queue, so a test can poll for whichever outcome comes, waiting
     * on a timeout. The capacity is 4, and add throws IllegalStateException on a full queue.
     */
    private static BlockingQueue<Object> listen(FeedbackClient client) {
        BlockingQueue<Object> statuses = new ArrayBlockingQueue<>(4);
        client.listener = new FeedbackClient.Listener() {
            @Override
            public void onFeedbackStatus(FeedbackClient.FeedbackStatus status) {
                statuses.add(status);
            }

            @Override
            public void onFailureStatus(FeedbackClient.FailureStatus status) {
                statuses.add(status);
            }
        };
        return statuses;
    }

    @Test
    public void beaconIsSentWithUserAgent() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued 204 answers the single beacon.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            FeedbackClient client = new FeedbackClient(null, null, null);
            BlockingQueue<Object> statuses = listen(client);
            client.sendBeacon(server.url("/beacon?fdb=like").toString(), "test-agent");

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/beacon?fdb=like", request.getPath());
            assertEquals("test-agent", request.getHeader("User-Agent"));
            // The status arrives after the request, and the poll waits up to 5 seconds for it.
            assertEquals(FeedbackClient.FeedbackStatus.FEEDBACK_STATUS_BEACON_DONE, statuses.poll(5, TimeUnit.SECONDS));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unreachableBeaconReportsFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // The URL is taken before shutdown, so it names a port the server no longer serves.
        String url = server.url("/beacon").toString();
        server.shutdown();

        FeedbackClient client = new FeedbackClient(null, null, null);
        BlockingQueue<Object> statuses = listen(client);
        client.sendBeacon(url, "test-agent");
        // Waits up to 10 seconds for the connection failure to be reported.
        assertEquals(FeedbackClient.FailureStatus.FEEDBACK_STATUS_BEACON_FAILURE, statuses.poll(10, TimeUnit.SECONDS));
    }
}
