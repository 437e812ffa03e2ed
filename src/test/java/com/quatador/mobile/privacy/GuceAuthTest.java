/*
 * Checks that GuceAuth.AuthResponse.appendAuthParams writes a request's device session into the
 * consent URL. The builder generates a 32-character session id. The test recomputes the verifier
 * independently and compares it with device_verifier. A second request with an empty login hint
 * shows that login_hint is left out rather than sent empty.
 */
package com.quatador.mobile.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The consent-flow auth link proves the device session: its verifier is the URL-safe SHA-256 of the
 * session id, and the login hint is only sent when there is one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuceAuthTest {

    @Test
    public void authLinkCarriesTheSessionVerifier() throws Exception {
        GuceAuth.AuthRequest request = GuceAuth.AuthRequest.builder(RuntimeEnvironment.getApplication())
                .setLoginHint("user@example.com").build();
        Uri url = GuceAuth.AuthResponse.appendAuthParams(Uri.parse("https://127.0.0.1/consent").buildUpon(),
                request.deviceSessionId, request).build();

        assertEquals(32, request.deviceSessionId.length());
        // The verifier is SHA-256 over the id's ASCII bytes; URL_SAFE swaps + and / for - and _,
        // and NO_PADDING drops the trailing = so the 32-byte digest encodes to 43 characters.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(request.deviceSessionId.getBytes(StandardCharsets.US_ASCII));
        assertEquals(Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                url.getQueryParameter("device_verifier"));
        assertEquals(request.deviceSessionId, url.getQueryParameter("device_session_id"));
        assertEquals("user@example.com", url.getQueryParameter("login_hint"));
        // lang comes from PrivacyUtils.getLocaleTag(), so the expected value follows the locale
        // the test runs under.
        assertEquals(PrivacyUtils.getLocaleTag(), url.getQueryParameter("lang"));

        GuceAuth.AuthRequest noHint = GuceAuth.AuthRequest.builder(RuntimeEnvironment.getApplication()).setLoginHint("").build();
        Uri plain = GuceAuth.AuthResponse.appendAuthParams(Uri.parse("https://127.0.0.1/consent").buildUpon(),
                noHint.deviceSessionId, noHint).build();
        assertNull(plain.getQueryParameter("login_hint"));
    }
}
