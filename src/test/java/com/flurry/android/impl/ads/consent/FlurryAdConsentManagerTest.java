package com.flurry.android.impl.ads.consent;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.flurry.android.internal.YahooNativeAd;
import com.flurry.android.oath.OathConsent;
import com.yahoo.apps.yahooapp.R;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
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
 * Ad requests under the user's consent: held until the session's consent is known, then sent as
 * standard or limited requests after the consent service's geo check, at ad_geo_check_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlurryAdConsentManagerTest {

    private final MockWebServer geoCheck = new MockWebServer();
    /** What the ad requests and the fetch listener were told, in order. */
    private final BlockingQueue<String> told = new LinkedBlockingQueue<>();

    @After
    public void tearDown() throws Exception {
        geoCheck.shutdown();
    }

    @Test
    public void requestsWaitForTheGeoCheckAndFollowConsentChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get(app.getString(R.string.ad_geo_check_url));
        // The service fails once (retried), then places the user in the EU
        geoCheck.enqueue(new MockResponse().setResponseCode(500));
        geoCheck.enqueue(new MockResponse().setBody("{\"result\": true}"));
        geoCheck.start(java.net.InetAddress.getByName(url.host()), url.port());
        // The app builds the agent without consent (whatever an earlier test left): the ads module
        // starts the consent manager
        for (Class<?> type : new Class<?>[]{FlurryAgent.class, FlurryAdConsentManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == FlurryAgent.class ? "consent" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        new FlurryAgent.Builder().build(app, "test-key");
        FlurryAdConsentManager consent = FlurryAdConsentManager.getInstance();
        consent.setAuxiliaryFetchListener(new YahooNativeAd.AuxiliaryFetchListener() {
            @Override
            public void delayedFetch(int code, String message) {
                told.add("delayed " + code);
            }

            @Override
            public void clearingCacheDueToConsentChange() {
                told.add("cache cleared");
            }
        });

        // Before the app comes to the foreground a request waits
        consent.dispatchAdRequest(request("first"));
        assertEquals("delayed 102", next());
        consent.onAppForeGround();
        assertEquals("first limited", next());
        RecordedRequest asked = geoCheck.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", asked.getMethod());
        assertEquals(url.encodedPath(), asked.getPath());
        assertEquals("FlurrySDK", asked.getHeader("Origin"));
        assertEquals(2, geoCheck.getRequestCount());

        // Consent under GDPR needs no geo check: requests go out standard, the ads cached before are dropped
        FlurryAgent.updateFlurryConsent(new OathConsent(false, true, Collections.singletonMap("IAB", "consent-string")));
        assertEquals("cache cleared", next());
        consent.dispatchAdRequest(request("second"));
        assertEquals("second standard", next());
        assertEquals(2, geoCheck.getRequestCount());
    }

    private FlurryAdConsentManager.ConsentResultListener request(String name) {
        return new FlurryAdConsentManager.ConsentResultListener() {
            @Override
            public void processStandardAdRequest() {
                told.add(name + " standard");
            }

            @Override
            public void processLimitedAdRequest() {
                told.add(name + " limited");
            }
        };
    }

    private String next() throws InterruptedException {
        return told.poll(10, TimeUnit.SECONDS);
    }
}
