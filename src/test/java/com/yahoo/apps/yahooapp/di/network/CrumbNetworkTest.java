/*
 * Builds the crumb service the way the dependency graph does, chaining a client provider, a
 * Retrofit provider and a service provider. The chain is aimed at a local MockWebServer through
 * the graviton base URL preference. Two calls then check the request path, the Cookie header built
 * from AccountCookies' Y and T values, and the user agent.
 */
package com.yahoo.apps.yahooapp.di.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.model.remote.service.CrumbApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.util.HashMap;
import java.util.Map;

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
 * The app's shared client (HttpClientModule) with the crumb service built on it, pointed at a local
 * server through the graviton base URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CrumbNetworkTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        // Written with commit, so it is stored before the test creates AppConfig and builds the
        // Retrofit provider that takes its base URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_graviton_home_base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        // AccountCookies holds static state for the whole JVM, so the Y and T values set by the
        // test would otherwise reach later test classes.
        AccountCookies.clearCookies();
        server.shutdown();
    }

    @Test
    public void crumbRequestCarriesTheYAndTCookiesOnlyWhileBothAreSet() throws Exception {
        AppConfig config = new AppConfig(context);
        // The lambdas and method references fill the injected Provider slots, and each get of the
        // last one makes a new PendingRequests.
        HttpClientOkHttpProvider client = new HttpClientOkHttpProvider(new HttpClientModule(), () -> context,
                HttpClientModule::provideLoggingInterceptor, HttpClientModule::provideHttpClientBuilderFactory,
                () -> new PendingRequests());
        CrumbApiService api = (CrumbApiService) new CrumbApiServiceProvider(new CrumbModule(),
                new CrumbRetrofitProvider(new CrumbModule(), client, () -> config)).get();
        Map<String, String> yt = new HashMap<>();
        yt.put("Y", "y1");
        yt.put("T", "t1");
        // The header is read from AccountCookies when each request is sent, which is why changing
        // the map before the second call changes that request's header.
        AccountCookies.setYtCookies(yt);
        // MockWebServer answers in queue order, so c-1 goes to the first call and c-2 to the
        // second.
        server.enqueue(new MockResponse().setBody("{\"crumb\":\"c-1\"}"));
        server.enqueue(new MockResponse().setBody("{\"crumb\":\"c-2\"}"));

        assertEquals("c-1", api.getCrumb("app").blockingGet().getCrumb());
        RecordedRequest first = server.takeRequest();
        assertEquals("/api/v1/auth/crumb?appId=app", first.getPath());
        // Y comes before T, joined by a semicolon with no space and with no trailing separator.
        assertEquals("Y=y1;T=t1", first.getHeader("Cookie"));
        assertEquals(AppUtils.Companion.getUserAgent(context), first.getHeader("User-Agent"));

        // A harmless mistake: a null app id and a T cookie without its Y send no query and no cookie.
        yt.remove("Y");
        AccountCookies.setYtCookies(yt);
        assertEquals("c-2", api.getCrumb(null).blockingGet().getCrumb());
        RecordedRequest second = server.takeRequest();
        assertEquals("/api/v1/auth/crumb", second.getPath());
        // The header is present but empty, so getHeader returns "" and not null.
        assertEquals("", second.getHeader("Cookie"));
    }
}
