/*
 * Checks IdToken.parse on hand-built tokens made of a fixed header segment, a Base64 claims
 * segment and a fixed last segment, joined by dots. Parsed claims land in named fields. Empty or
 * two-part input and claims holding only sub are refused, each with its own exception type.
 */
package com.quatador.mobile.platform.phoenix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** The id token that a sign-in returns: its claims become the account's profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdTokenTest {
    /**
     * Encodes the claims JSON as URL-safe Base64 with no padding or line breaks, the form a
     * token's middle segment takes.
     */
    private static String jwt(String claims) {
        String body = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return "eyJhbGciOiJub25lIn0." + body + ".c2ln";
    }

    @Test
    public void claimsOfASignedInUserBecomeTheProfile() throws Exception {
        IdToken token = IdToken.parse(jwt("{\"iss\":\"https://127.0.0.1\",\"sub\":\"GUID42\","
                + "\"given_name\":\"Ada\",\"family_name\":\"Lovelace\",\"name\":\"Ada Lovelace\","
                + "\"email\":\"ada@example.com\",\"alias\":\"ada\",\"nonce\":\"n-1\","
                + "\"profile_images\":{\"image192\":\"https://127.0.0.1/ada192.png\"},\"verify_phone\":true}"));

        assertEquals("GUID42", token.subject);
        assertEquals("Ada", token.givenName);
        assertEquals("Lovelace", token.familyName);
        assertEquals("ada@example.com", token.email);
        assertEquals("ada", token.alias);
        assertEquals("n-1", token.nonce);
        assertEquals("https://127.0.0.1/ada192.png", token.profileImage192);
        assertTrue(token.verifyPhone);
        // elsid is absent from the claims, so the field must stay null rather than become an empty
        // string.
        assertNull(token.elsid);
    }

    @Test
    public void malformedTokensAndTokensWithoutAliasAreRejected() {
        // Empty and two-segment input throw IllegalArgumentException, while a well-formed
        // three-part token whose claims hold only sub throws JSONException, so the two failures
        // are told apart by type.
        assertThrows(IllegalArgumentException.class, () -> IdToken.parse(""));
        assertThrows(IllegalArgumentException.class, () -> IdToken.parse("header.body"));
        assertThrows(JSONException.class, () -> IdToken.parse(jwt("{\"sub\":\"GUID42\"}")));
    }
}
