/*
 * Runs SubscriptionTask directly against a MockWebServer and checks the JSON it posts and how the
 * server's responses become ResultCallback outcomes. post builds the task with the server's /push/
 * base, a single X-App header and the given update, then calls run in place rather than handing it
 * to an executor. RequestClient is initialised with the application before each test. Each test
 * queues its server replies in the order in which its posts consume them.
 */
package com.quatador.mobile.shadowfax;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Push tags are subscribed and unsubscribed in one post to the push service stand-in; a 400 whose
 * body names the unknown registration is reported to the caller as code 8.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionTaskTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> outcomes = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess() {
            outcomes.add("ok");
        }

        @Override
        public void onError(int errorCode, String message) {
            outcomes.add("error " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        RequestClient.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void post(SubscriptionUpdate update) {
        Application app = RuntimeEnvironment.getApplication();
        Uri base = Uri.parse(server.url("/push/").toString());
        new SubscriptionTask(app, base, Collections.singletonMap("X-App", "news"), update, callback).run();
    }

    @Test
    public void subscribeAndUnsubscribeGoInOnePost() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{}"));
        post(new SubscriptionUpdate.SubscriptionUpdateBuilder()
                .addSubscription("breaking", "Breaking news").addSubscription("", "skipped")
                .addUnsubscription("sports").build());

        RecordedRequest request = server.takeRequest();
        assertEquals("news", request.getHeader("X-App"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals(1, body.getJSONArray("subscribe").length());
        // The display name, not the tag, is what the subscribe entry is expected to carry under
        // displayName.
        assertEquals("Breaking news", body.getJSONArray("subscribe").getJSONObject(0).getString("displayName"));
        assertEquals("sports", body.getJSONArray("unsubscribe").getJSONObject(0).getString("tag"));
        assertEquals(Collections.singletonList("ok"), outcomes);
    }

    @Test
    public void unknownRegistrationAndServerErrorsAreMapped() {
        // The first post gets a 400 with errorCode 400001, expected as code 8; the second gets a
        // 503 with a non-JSON body, expected as code 2.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"errorCode\":400001}"));
        server.enqueue(new MockResponse().setResponseCode(503).setBody("down"));
        // A null display name is accepted by the builder; only the response handling is checked
        // here.
        post(new SubscriptionUpdate.SubscriptionUpdateBuilder().addSubscription("weather", null).build());
        post(new SubscriptionUpdate.SubscriptionUpdateBuilder().addSubscription("weather", null).build());
        assertEquals(java.util.Arrays.asList("error 8", "error 2"), outcomes);
    }
}
