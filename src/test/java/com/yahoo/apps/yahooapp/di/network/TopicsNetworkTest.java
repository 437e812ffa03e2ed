/*
 * Builds the topics service through the same generated provider chain the app's graph uses and
 * checks what reaches the wire against a local MockWebServer. setUp starts the server and writes
 * its root URL into the default preferences before anything reads them, so the service built later
 * in the test sends to it. The test then sets a cookie and a crumb on the shared AccountCookies
 * singleton, queues two canned replies, and inspects the recorded requests in the order they
 * arrived. tearDown resets that singleton and stops the server.
 */
package com.yahoo.apps.yahooapp.di.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.model.remote.model.topics.FollowUnfollowResponse;
import com.yahoo.apps.yahooapp.model.remote.model.topics.TopicsUpdateBody;
import com.yahoo.apps.yahooapp.model.remote.service.TopicsManagementApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The topics service as the graph builds it (TopicsModule's client with its cookie interceptor),
 * pointed at a local server through the graviton base URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsNetworkTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server, port
     * and request queue.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the URL is stored before the test builds AppConfig and
        // the client from it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_graviton_home_base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        // AccountCookies is process-wide, so a crumb or cookie set by one test would otherwise
        // carry over into the next.
        AccountCookies.INSTANCE.setCrumb("");
        AccountCookies.clearCookies();
        server.shutdown();
    }

    @Test
    public void followAndUnfollowSendTheirBodiesWithCookieCrumbAndUserAgent() throws Exception {
        AppConfig config = new AppConfig(context);
        TopicsModule module = new TopicsModule();
        // The client factory gets the context, the logging interceptor, the builder factory and a
        // fresh PendingRequests. Retrofit then gets that client plus the config, and
        // TopicsApiFactory.get() yields the service.
        TopicsManagementApiService api = (TopicsManagementApiService) new TopicsApiFactory(module,
                new ProvideTopicsRetrofitFactory(module, new ProvideTopicsOkHttpClientFactory(module, () -> context,
                        HttpClientModule::provideLoggingInterceptor, HttpClientModule::provideHttpClientBuilderFactory,
                        () -> new PendingRequests()), () -> config)).get();
        AccountCookies.updateCookieString(Arrays.asList(new HttpCookie("B", "b1")));
        AccountCookies.INSTANCE.setCrumb("cr-1");
        TopicsUpdateBody body = new TopicsUpdateBody(new TopicsUpdateBody.Types(Collections.emptyList(),
                Arrays.asList(new TopicsUpdateBody.Types.Wiki("w1")), Collections.emptyList()));
        // Replies are served in enqueue order: the first answers the follow PUT with one
        // successful entity, and the second answers the unfollow.
        server.enqueue(new MockResponse().setBody("{\"result\":{\"success\":{\"entities\":[{\"id\":\"w1\",\"namespace\":\"wiki\"}]}}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":{}}"));

        // blockingGet() waits for the Single to finish, so the request has already reached the
        // server when takeRequest() reads it.
        FollowUnfollowResponse followed = api.followTopics(Collections.singletonMap("lang", "en"), body).blockingGet();
        assertEquals("w1", followed.getResult().getSuccess().getEntities().get(0).getId());
        RecordedRequest follow = server.takeRequest();
        assertEquals("PUT /api/v2/topics?lang=en HTTP/1.1", follow.getRequestLine());
        // The Cookie header has to equal whatever AccountCookies renders now, and that rendering
        // has to begin with the B cookie set above.
        assertEquals(AccountCookies.getCookieString(), follow.getHeader("Cookie"));
        assertTrue(follow.getHeader("Cookie").startsWith("B=b1;"));
        assertEquals("cr-1", follow.getHeader("crumb"));
        assertEquals(AppUtils.Companion.getUserAgent(context), follow.getHeader("User-Agent"));
        // Only the wiki list is checked in the serialized body; the other two type lists were
        // given as empty.
        assertTrue(follow.getBody().readUtf8().contains("\"wiki\":[{\"id\":\"w1\"}]"));

        // The interceptor keeps the method and the body of a DELETE that carries one.
        api.unfollowTopics(Collections.singletonMap("lang", "en"), body).blockingGet();
        RecordedRequest unfollow = server.takeRequest();
        assertEquals("DELETE", unfollow.getMethod());
        assertTrue(unfollow.getBody().readUtf8().contains("\"w1\""));
    }
}
