/*
 * Builds the news service through NewsModule's client, Retrofit and service providers against a
 * local MockWebServer named in the news base URL preference. Two requests then check their paths,
 * the user agent, the OAuth Authorization header and the Cookie header. That header comes from
 * AccountCookies' static state, with the account cookies set by updateCookieString first and the
 * device's stored A1 and A3 after them. It is rebuilt for each request, so clearing the cookies
 * between the two calls changes the second header.
 */
package com.yahoo.apps.yahooapp.di.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.yahoo.apps.yahooapp.account.AccountCookies;
import com.yahoo.apps.yahooapp.model.remote.service.NewsApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.PendingRequests;

import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
 * The news service as the app's graph builds it (NewsModule's client, Retrofit and service
 * providers), pointed at a local server through the base URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNetworkTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_news_base_url", server.url("/").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        // AccountCookies is static, so the B and T cookies set by the test would otherwise reach
        // later test classes in the JVM.
        AccountCookies.clearCookies();
        server.shutdown();
    }

    /**
     * Builds a new chain on each call, with AppConfig created here after setUp has stored the base
     * URL preference.
     */
    private NewsApiService newsApi() {
        NewsModule module = new NewsModule();
        AppConfig config = new AppConfig(context);
        NewsOkHttpClientFactory client = new NewsOkHttpClientFactory(module, () -> context,
                HttpClientModule::provideLoggingInterceptor, HttpClientModule::provideHttpClientBuilderFactory,
                () -> new PendingRequests());
        return new NewsApiServiceProvider(module, new NewsRetrofitFactory(module, client, () -> config)).get();
    }

    @Test
    public void newsRequestsReachTheConfiguredServerSignedWithCookiesAndUserAgent() throws Exception {
        // The app's start loads the device's A1 and A3 cookies off the main thread; the account's
        // cookies are sent with them.
        for (int i = 0; i < 100 && AccountCookies.getCookieList() == null; i++) {
            // The wait lasts at most about five seconds (100 polls of 50 ms); a list still null
            // after that fails on size() below.
            Thread.sleep(50);
        }
        List<HttpCookie> stored = AccountCookies.getCookieList();
        // Two stored cookies, index 0 holding A1 and index 1 holding A3, in the order the expected
        // header uses.
        assertEquals(2, stored.size());
        // The account cookies keep the order given, B then T, and come before the stored ones in
        // the header.
        AccountCookies.updateCookieString(Arrays.asList(new HttpCookie("B", "b1"), new HttpCookie("T", "t1")));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        NewsApiService api = newsApi();

        api.fetchNews(Collections.singletonMap("count", "20")).blockingGet();
        RecordedRequest first = server.takeRequest();
        assertEquals("/api/vibe/v1/streams/homepagentk?count=20", first.getPath());
        // Every pair ends with a semicolon, the last one too, e.g. "B=b1;T=t1;A1=x;A3=y;".
        assertEquals("B=b1;T=t1;A1=" + stored.get(0).getValue() + ";A3=" + stored.get(1).getValue() + ";",
                first.getHeader("Cookie"));
        assertEquals(AppUtils.Companion.getUserAgent(context), first.getHeader("User-Agent"));
        // Only the "OAuth " prefix is checked, not the parameters after it.
        assertTrue(first.getHeader("Authorization"), first.getHeader("Authorization").startsWith("OAuth "));

        // The cookie is read per request: after sign-out the next request carries none.
        AccountCookies.clearCookies();
        api.fetchSingleNewsArticle(Collections.singletonMap("uuid", "u-2")).blockingGet();
        RecordedRequest second = server.takeRequest();
        assertEquals("/api/vibe/v3/posts/postFromContentId?uuid=u-2", second.getPath());
        // The expected value is read back from AccountCookies, so this holds whatever clearing
        // leaves, and the next line requires only that the account's T cookie is gone.
        assertEquals(AccountCookies.getCookieString(), second.getHeader("Cookie"));
        assertFalse(second.getHeader("Cookie").contains("T=t1"));
    }
}
