/*
 * Checks PhoenixHttp's HTTPS-only rule twice: directly through isSecureUrl, and through the
 * asynchronous form POST and the synchronous JSON POST aimed at a MockWebServer, whose address is
 * plain http. Neither call may reach the server.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

/** The sign-in SDK talks to its servers over HTTPS only: a plain-HTTP address is refused unsent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoenixHttpsOnlyTest {
    @Test
    public void onlyHttpsAddressesWithAHostAreSecure() {
        assertTrue(PhoenixHttp.isSecureUrl("https://api.login.localhost/oauth2/get_token"));
        assertFalse(PhoenixHttp.isSecureUrl("http://api.login.localhost/oauth2/get_token"));
        assertFalse(PhoenixHttp.isSecureUrl("https://"));
        assertFalse(PhoenixHttp.isSecureUrl(""));
    }

    @Test
    public void plainHttpRequestsAreRefusedWithoutBeingSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoenixHttp http = PhoenixHttp.getInstance(app);
        try (MockWebServer server = new MockWebServer()) {
            server.start();
            String url = server.url("/oauth2/get_token").toString();
            List<Integer> codes = new ArrayList<>();
            // codes is read right after the call with no wait, so the refusal must reach
            // onFailure, with status -50, before postFormAsync returns.
            http.postFormAsync(app, url, null, "grant_type=refresh_token", new PhoenixHttp.ResponseCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    codes.add(200);
                }

                @Override
                public void onFailure(int statusCode, ApiException exception) {
                    codes.add(statusCode);
                }
            });
            assertEquals(List.of(-50), codes);

            // The synchronous call throws instead, with code 2400. takeRequest then getting null
            // after 200 ms shows that neither call sent anything.
            ApiException refused = assertThrows(ApiException.class, () -> http.postJson(app, url, null, "{}"));
            assertEquals(2400, refused.code);
            assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
        }
    }
}
