package com.yahoo.apps.yahooapp.di.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.model.coupons.CouponResponse;
import com.yahoo.apps.yahooapp.model.remote.service.CouponsApiService;

import java.net.InetAddress;
import java.util.Collections;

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

    @Test
    public void couponsServiceCallsItsBaseUrlAndDecodesDeals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl base = HttpUrl.get(context.getString(R.string.COUPONS_BASE_URL));
        server.start(InetAddress.getByName(base.host()), base.port());
        server.enqueue(new MockResponse().setBody("{\"recommendedDeals\":{\"result\":["
                + "{\"cardId\":\"c1\",\"description\":\"ten off\",\"expires\":\"2027-01-01\",\"images\":[],"
                + "\"vigilinkUrl\":\"\",\"url\":\"https://example.com/c1\",\"price\":\"1\",\"isSaved\":false},"
                + "{\"cardId\":\"c2\",\"description\":\"two for one\",\"expires\":\"2027-02-01\",\"images\":[],"
                + "\"vigilinkUrl\":\"\",\"url\":\"https://example.com/c2\",\"price\":\"2\",\"isSaved\":true}]},"
                + "\"grouponDeals\":{\"result\":[]}}"));

        CouponsModule module = new CouponsModule();
        CouponsRetrofitProvider retrofit = new CouponsRetrofitProvider(module, () -> context, OkHttpClient::new);
        CouponsApiService service = (CouponsApiService) new CouponsApiServiceProvider(module,
                () -> (retrofit2.Retrofit) retrofit.get()).get();
        CouponResponse response = service.getInboxCoupons(Collections.singletonMap("count", "2")).blockingFirst();

        assertEquals(2, response.getRecommendedDeals().getResult().size());
        assertEquals("two for one", response.getRecommendedDeals().getResult().get(1).getDescription());
        assertEquals(0, response.getGrouponDeals().getResult().size());
        RecordedRequest request = server.takeRequest();
        assertEquals("/fp/api/coupon/v1/recommendedDeals?count=2", request.getPath());
        assertEquals("application/json", request.getHeader("Content-Type"));
    }
}
