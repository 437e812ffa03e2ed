/*
 * Checks the EventManager singleton, which fires lists of beacon URLs at a local MockWebServer. It
 * refuses an empty batch and accepts either a batch or a single URL. The test expects every beacon
 * to reach the server in the order given, even though one of them gets a failure response.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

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
public class EventManagerTest {

    @Test
    public void beaconsAreFiredInOrderAndAnEmptyBatchIsRefused() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 3; i++) {
            // The server hands out queued responses in arrival order, so the second beacon,
            // /start, gets 500 and the other two get 204.
            server.enqueue(new MockResponse().setResponseCode(i == 1 ? 500 : 204));
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            EventManager manager = EventManager.getInstance();

            // An empty list gives false and must send nothing, or the requests taken below would
            // be off by one.
            assertFalse(manager.processEvent(app, new LinkedList<String>()));

            LinkedList<String> beacons = new LinkedList<>();
            beacons.add(server.url("/impression?ad=1").toString());
            beacons.add(server.url("/start?ad=1").toString());
            assertTrue(manager.processEvent(app, beacons));
            // Queued while the first batch is out; the failing second beacon does not hold it back.
            assertTrue(manager.processEvent(app, server.url("/complete?ad=1").toString()));

            String[] expected = {"/impression?ad=1", "/start?ad=1", "/complete?ad=1"};
            for (String path : expected) {
                // Beacons fire asynchronously, so each request is awaited for up to 10 seconds;
                // takeRequest returns requests in the order they arrived.
                RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
                assertNotNull("beacon not fired: " + path, request);
                assertEquals(path, request.getPath());
            }
        } finally {
            server.shutdown();
        }
    }
}
