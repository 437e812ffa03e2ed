/*
 * Builds CanvassApi the way the stream component wires it. A CanvassConfig is set up with a token
 * provider and the "news" namespace, a ServiceModule is made from it, and the module's baseUrl is
 * pointed at a local MockWebServer. The module then feeds the chain of factories:
 * OkHttpClientFactory with its interceptor factories, RetrofitFactory and CanvassApiFactory. One
 * test checks that a posted comment goes out gzip-compressed with bearer, platform and user-agent
 * headers, and that both posts are served back. The other stops the server first and expects an
 * HttpException with code 1337.
 */
package com.yahoo.canvass.stream.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.yahoo.canvass.server.CommentsServer;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.launcher.CanvassConfig;

import java.net.InetAddress;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stream component's HTTP client, built by the service module's factories as the component wires them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceModuleTest {

    private final MockWebServer server = new MockWebServer();
    private CanvassApi api;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new CommentsServer());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        CanvassConfig.Builder builder = new CanvassConfig.Builder();
        builder.context = RuntimeEnvironment.getApplication();
        // Token sign-in is turned on, and the provider always returns the same user name.
        builder.useAuthenticationProvider = true;
        builder.authenticationProvider = () -> "dana";
        builder.cpNamespace = "news";
        ServiceModule module = new ServiceModule(new CanvassConfig(builder, (byte) 0));
        // Set before any factory's get runs, so that BaseUrlFactory, and through it the Retrofit
        // base, point at this server.
        module.baseUrl = server.url("/").newBuilder().host("127.0.0.1").build();
        // Signed in by token: the cookie session and store (process-wide singletons) are not needed
        Provider session = () -> null;
        Provider cookies = () -> null;
        // The arguments follow the client factory's constructor order. The gzip and network
        // interceptor factories are shared instances, the others are built on this module.
        Provider client = new OkHttpClientFactory(module, new CanvassNetworkInterceptorFactoryHolder(), new TelemetryLogInterceptorFactory(module),
                new CookieAuthInterceptorFactory(module, new ConfigFieldFactory(module), session, cookies),
                new AuthTokenInterceptorFactory(module, new ConfigValueFactory(module), session, cookies),
                new UserAgentInterceptorFactory(module), com.yahoo.canvass.network.interceptor.GzipRequestInterceptorFactory.InstanceHolder.getInstance(),
                new OAuthSignerFactory(module, new SigningHelperFactory(module)), new ClientInfoFactory(module));
        // The factories return plain Objects, so the api is cast.
        api = (CanvassApi) new CanvassApiFactory(module, new RetrofitFactory(module, new BaseUrlFactory(module), client)).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void postedCommentIsSentCompressedAndServedBack() throws Exception {
        Post post = new Post();
        post.setUserText("first!");
        // Besides the post, the last two arguments are passed through as fixed strings; the second
        // post lets the stream read check that both come back.
        api.postMessage("article-1", "news", post, "US", "en-US").blockingGet();
        Post second = new Post();
        second.setUserText("second");
        api.postMessage("article-1", "news", second, "US", "en-US").blockingGet();

        // takeRequest returns the first recorded request, which is the first post.
        RecordedRequest sent = server.takeRequest();
        assertEquals("gzip", sent.getHeader("Content-Encoding"));
        assertEquals("Bearer dana", sent.getHeader("Authorization"));
        assertEquals("android", sent.getHeader("X-Client-Platform"));
        assertTrue(sent.getHeader("User-Agent").startsWith("Android "));
        // Both comments posted above are expected in one unfiltered page of 10.
        assertEquals(2, api.getStreamWithRepliesByContext("article-1", "news", "NEWEST", "", 10, "US", "en-US", null, false, null, null)
                .blockingGet().getCanvassMessages().size());
    }

    @Test
    public void unreachableServerAnswersOffline() throws Exception {
        // Stopped before the request, so the call cannot connect.
        server.shutdown();
        try {
            api.getStreamWithRepliesByContext("article-1", "news", "NEWEST", "", 10, "US", "en-US", null, false, null, null).blockingGet();
            fail("a stream came from a stopped server");
        } catch (HttpException expected) {
            assertEquals(1337, expected.code());
        }
    }

    /** The component passes the shared factory instance, as StreamComponentImpl does. */
    private static final class CanvassNetworkInterceptorFactoryHolder implements Provider {
        @Override
        public Object get() {
            // Calls get() on the shared factory instance, so this provider hands out the
            // interceptor the factory builds rather than the factory itself.
            return com.yahoo.canvass.network.interceptor.CanvassNetworkInterceptorFactory.InstanceHolder.getInstance().get();
        }
    }
}
