package com.yahoo.apps.yahooapp.di.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;
import com.yahoo.apps.yahooapp.model.remote.service.CouponsApiService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collections;

import javax.net.SocketFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A service built by its providers goes to the base URL its string resource names (the local
 * stand-in) and decodes the reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitProvidersTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A client whose connections to the base URL's host and port reach the stand-in on its free port instead. The
     * stand-in does not listen on the base URL's port (127.0.0.1:8090) itself: there it would also take what other
     * clients send to that address (an earlier test class's app still at work, another test JVM on the machine), and
     * such a request could take the one reply queued for this test, whose own request then waits for one until it
     * times out.
     */
    private OkHttpClient clientReaching(HttpUrl base) throws IOException {
        InetSocketAddress asked = new InetSocketAddress(base.host(), base.port());
        InetSocketAddress standIn = new InetSocketAddress(InetAddress.getByName(base.host()), server.getPort());
        return new OkHttpClient.Builder().socketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() {
                return new Socket() {
                    @Override
                    public void connect(SocketAddress endpoint, int timeout) throws IOException {
                        super.connect(asked.equals(endpoint) ? standIn : endpoint, timeout);
                    }
                };
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return SocketFactory.getDefault().createSocket(host, port);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                return SocketFactory.getDefault().createSocket(host, port, localHost, localPort);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return SocketFactory.getDefault().createSocket(host, port);
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return SocketFactory.getDefault().createSocket(address, port, localAddress, localPort);
            }
        }).build();
    }

    @Test
    public void couponsServiceCallsItsBaseUrlAndDecodesDeals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl base = HttpUrl.get(context.getString(R.string.COUPONS_BASE_URL));
        server.start(InetAddress.getByName(base.host()), 0);
        server.enqueue(new MockResponse().setBody("{\"recommendedDeals\":{\"result\":["
                + "{\"cardId\":\"c1\",\"description\":\"ten off\",\"expires\":\"2027-01-01\",\"images\":[],"
                + "\"vigilinkUrl\":\"\",\"url\":\"https://example.com/c1\",\"price\":\"1\",\"isSaved\":false},"
                + "{\"cardId\":\"c2\",\"description\":\"two for one\",\"expires\":\"2027-02-01\",\"images\":[],"
                + "\"vigilinkUrl\":\"\",\"url\":\"https://example.com/c2\",\"price\":\"2\",\"isSaved\":true}]},"
                + "\"grouponDeals\":{\"result\":[]}}"));

        CouponsModule module = new CouponsModule();
        OkHttpClient client = clientReaching(base);
        CouponsRetrofitProvider retrofit = new CouponsRetrofitProvider(module, () -> context, () -> client);
        CouponsApiService service = (CouponsApiService) new CouponsApiServiceProvider(module,
                () -> (retrofit2.Retrofit) retrofit.get()).get();
        CouponResponse response = service.getInboxCoupons(Collections.singletonMap("count", "2")).blockingFirst();

        assertEquals(2, response.getRecommendedDeals().getResult().size());
        assertEquals("two for one", response.getRecommendedDeals().getResult().get(1).getDescription());
        assertEquals(0, response.getGrouponDeals().getResult().size());
        RecordedRequest request = server.takeRequest();
        assertEquals(base.host() + ":" + base.port(), request.getHeader("Host"));
        assertEquals("/fp/api/coupon/v1/recommendedDeals?count=2", request.getPath());
        assertEquals("application/json", request.getHeader("Content-Type"));
    }
}
