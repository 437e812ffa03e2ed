/*
 * Drives a FilterRegistration against a MockWebServer whose dispatcher acts as the push service: a
 * request ending in /v1/registration is answered with registrationId reg-1, and every other call
 * must carry that id in the x-rivendell-regid header or it gets a 400. Each callback made by
 * recorder appends "name ok" or "name error code" to outcomes, while the dispatcher appends a
 * short summary of each accepted request to seen. The calls complete asynchronously, so the tests
 * poll with awaitOutcomes between steps to keep the order of requests fixed. The FcmSdk singleton
 * is cleared before and after each test so that no registration outlives its application.
 */
package com.quatador.mobile.shadowfax;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.quatador.mobile.shadowfax.filter.FcmSdk;
import com.quatador.mobile.shadowfax.filter.FilterRegistration;
import com.quatador.mobile.shadowfax.filter.FilterRule;
import com.quatador.mobile.shadowfax.filter.FilterSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The push module as the app's PushSubscriptionManager drives it: the device's push token is
 * registered with the push service stand-in, then tags are subscribed and unsubscribed and the
 * signed-in user is associated under the registration id; a tag sent before registering is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushModuleTest {
    private final MockWebServer push = new MockWebServer();
    /**
     * seen is filled on MockWebServer's dispatch threads and outcomes from the callbacks, while
     * the test thread reads both; copy-on-write lists allow those reads without extra locking.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        dropFcmSdk();
        // The push service stand-in: a registration gets an id that the other calls must carry.
        push.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body = request.getBody().readUtf8();
                try {
                    if (path.endsWith("/v1/registration")) {
                        // Records the push token taken from the body's pushInfo object, so the
                        // test can check which token was registered.
                        seen.add("register " + new JSONObject(body).getJSONObject("pushInfo").getString("pushToken"));
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"registrationId\":\"reg-1\"}");
                    }
                    // Any non-registration request without reg-1 in this header is answered 400
                    // with errorCode 400001, the same body that SubscriptionTaskTest expects to be
                    // mapped to code 8.
                    if (!"reg-1".equals(request.getHeader("x-rivendell-regid"))) {
                        return new MockResponse().setResponseCode(400).setBody("{\"errorCode\":400001}");
                    }
                    JSONObject json = new JSONObject(body);
                    // The summary is the last path segment followed by +tag for a subscribe, -tag
                    // for an unsubscribe, or otherwise the pushRegId field; for example, a
                    // subscribe to breaking_news posted to .../subscription becomes "subscription
                    // +breaking_news".
                    seen.add(path.substring(path.lastIndexOf('/') + 1) + " " + (json.has("subscribe")
                            ? "+" + json.getJSONArray("subscribe").getJSONObject(0).getString("tag")
                            : json.has("unsubscribe") ? "-" + json.getJSONArray("unsubscribe").getJSONObject(0).getString("tag")
                            : json.optString("pushRegId")));
                    return new MockResponse().setHeader("Content-Type", "application/json").setBody("{}");
                } catch (Exception e) {
                    // A body that is not JSON or lacks the expected fields becomes a 400 with an
                    // empty JSON object, instead of letting an exception escape the dispatcher.
                    return new MockResponse().setResponseCode(400).setBody("{}");
                }
            }
        });
        push.start();
    }

    @After
    public void stop() throws Exception {
        push.shutdown();
        dropFcmSdk();
    }

    /** The process keeps one FcmSdk; one made for an earlier test's application (by its start) goes. */
    private static void dropFcmSdk() throws Exception {
        Field instance = FcmSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ResultCallback recorder(String name) {
        return new ResultCallback() {
            @Override
            public void onSuccess() {
                outcomes.add(name + " ok");
            }

            @Override
            public void onError(int errorCode, String message) {
                outcomes.add(name + " error " + errorCode);
            }
        };
    }

    /** The app's registration: messages whose appId is "news", registered at the server's /push/. */
    private static FilterRegistration newsRegistration(Application app, MockWebServer server) {
        return FcmSdk.getInstance(app).createRegistration(
                new FilterSet.Builder().addFilter(new FilterRule().addNextPath("appId").setEqualValue("news")).build(),
                new UriHolder(Uri.parse(server.url("/push/").toString())));
    }

    private void awaitOutcomes(int count) throws InterruptedException {
        // Waits at most 750 x 20 ms, about 15 seconds, for the count and returns quietly on
        // timeout, leaving the later assertEquals to report the shortfall.
        for (int i = 0; i < 750 && outcomes.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theTokenIsRegisteredThenTagsAndTheUserGoUnderItsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The push token the device got in an earlier run.
        PreferencesStore.putPref(app, "pushToken", "fcm-token-1");
        FilterRegistration module = newsRegistration(app, push);
        // The registration takes its token from the pushToken preference stored just above.
        assertEquals("fcm-token-1", module.getPushToken());

        // This batch is sent before sendNotification has registered, so there is no id yet; the
        // test expects it to fail with code 4 and to add nothing to seen.
        module.sendBatch(new SubscriptionUpdate.SubscriptionUpdateBuilder().addSubscription("breaking_news", "breaking_news").build(),
                recorder("early tag"));
        module.sendNotification(new SdkOptions.Builder().enable().build(), recorder("register"));
        // Waiting for two outcomes ensures that registration has finished and reg-1 is known
        // before the next tag is sent.
        awaitOutcomes(2);
        module.sendBatch(new SubscriptionUpdate.SubscriptionUpdateBuilder().addSubscription("breaking_news", "breaking_news").build(),
                recorder("tag"));
        awaitOutcomes(3);
        module.sendBatch(new SubscriptionUpdate.SubscriptionUpdateBuilder().addUnsubscription("breaking_news").build(), recorder("untag"));
        awaitOutcomes(4);
        module.sendMessage(new UserInfo.UserInfoBuilder().setUser("yahoo", "access-token", "add").build(), recorder("associate"));
        awaitOutcomes(5);

        assertEquals(Arrays.asList("early tag error 4", "register ok", "tag ok", "untag ok", "associate ok"), outcomes);
        assertEquals("register fcm-token-1", seen.get(0));
        assertEquals(Arrays.asList("subscription +breaking_news", "subscription -breaking_news"), seen.subList(1, 3));
        // The four entries are the registration, the tag, the untag and the user association; the
        // early tag never reaches the server's summary.
        assertEquals(4, seen.size());
    }

    @Test
    public void aRegistrationAnsweredInCapitalsIsAcceptedUnderATurkishLocale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesStore.putPref(app, "pushToken", "fcm-token-1");
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "APPLICATION/JSON").setBody("{\"registrationId\":\"reg-1\"}"));
        server.start();
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            FilterRegistration module = newsRegistration(app, server);
            module.sendNotification(new SdkOptions.Builder().enable().build(), recorder("register"));
            awaitOutcomes(1);
        } finally {
            // The locale is restored in finally so that later tests run under the original locale
            // even if registration throws.
            Locale.setDefault(locale);
            server.shutdown();
        }
        assertEquals(Arrays.asList("register ok"), outcomes);
    }

    @Test
    public void aRegistrationAnsweredWithoutAnIdOrWithAnEmptyBodyIsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesStore.putPref(app, "pushToken", "fcm-token-1");
        MockWebServer server = new MockWebServer();
        // The two queued replies are consumed in order by the two sendNotification calls: first a
        // JSON object without registrationId, then an empty body, and each is expected to report
        // code 1.
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{}"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(""));
        server.start();
        try {
            FilterRegistration module = newsRegistration(app, server);
            module.sendNotification(new SdkOptions.Builder().enable().build(), recorder("no id"));
            awaitOutcomes(1);
            module.sendNotification(new SdkOptions.Builder().enable().build(), recorder("empty"));
            awaitOutcomes(2);
        } finally {
            server.shutdown();
        }
        assertEquals(Arrays.asList("no id error 1", "empty error 1"), outcomes);
    }
}
