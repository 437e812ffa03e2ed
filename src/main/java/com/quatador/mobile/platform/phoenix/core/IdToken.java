/*
 * Decodes the claims of a JWT-formatted ID token into fields. parse splits the token into its
 * three dot-separated parts, Base64URL-decodes the middle one as UTF-8 JSON, keeps the whole
 * object in claims and copies named claims out one by one.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class IdToken {
    private static final String TAG = IdToken.class.getSimpleName();

    boolean verifyPhone;
    /**
     * Holds the full decoded payload, so claims without a field of their own can still be read.
     */
    JSONObject claims;
    String issuer = null;
    String subject = null;
    private String audience = null;
    /**
     * Starts at -1, but parse sets it to 0 when exp is missing, because optLong defaults to 0.
     */
    private long expiration = -1;
    private long issuedAt = -1;
    String nonce = null;
    private String atHash = null;
    String name = null;
    String email = null;
    String givenName = null;
    String familyName = null;
    String alias = null;
    String brand = null;
    String elsid = null;
    String esid = null;
    String yid = null;
    String profileImage192 = null;
    String reg = null;
    private String dsHash = null;
    String attestationNonce = null;
    String nickname = null;
    String iaf = null;


    static IdToken parse(String token) throws JSONException, IllegalArgumentException {
        IdToken idToken = new IdToken();
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("Null or empty argument");
        }
        // split drops trailing empty strings, so "a.b." yields two parts and is rejected here.
        String[] tokenParts = token.split("\\.");
        if (tokenParts.length != 3) {
            throw new IllegalArgumentException("Invalid data format, not a JWT header.payload.signature string");
        }
        String idTokenBody = tokenParts[1]; // 3 part -> [1] is the body

        // Invalid Base64 makes decode throw IllegalArgumentException, and a payload that is not a
        // JSON object makes the JSONObject constructor throw JSONException.
        byte[] decodedBytes = Base64.decode(idTokenBody, Base64.URL_SAFE);
        String jsonString = new String(decodedBytes, StandardCharsets.UTF_8);
        idToken.claims = new JSONObject(jsonString);

        // Standard Info
        idToken.issuer = idToken.claims.optString("iss");
        idToken.subject = idToken.claims.optString("sub");
        idToken.audience = idToken.claims.optString("aud");
        idToken.expiration = idToken.claims.optLong("exp");
        idToken.issuedAt = idToken.claims.optLong("iat");
        // Claims read with a null fallback stay null when absent, while plain optString calls give
        // an empty string, so callers must check for both forms.
        idToken.nonce = idToken.claims.optString("nonce", null);
        idToken.atHash = idToken.claims.optString("at_hash", null);
        // Profile Scope Info
        idToken.name = idToken.claims.optString("name");
        idToken.givenName = idToken.claims.optString("given_name");
        idToken.familyName = idToken.claims.optString("family_name");
        // Email Scope Info
        idToken.email = idToken.claims.optString("email");
        // alias is the one required claim: a payload without it makes parse throw JSONException.
        idToken.alias = idToken.claims.getString("alias");
        idToken.brand = idToken.claims.optString("brand");
        idToken.elsid = idToken.claims.optString("elsid", null);
        idToken.esid = idToken.claims.optString("esid", null);
        idToken.yid = idToken.claims.optString("yid", null);
        // Access to Profile Images
        JSONObject profileImages = idToken.claims.optJSONObject("profile_images");
        // Without a profile_images object, profileImage192 keeps its initial null.
        if (profileImages != null) {
            idToken.profileImage192 = profileImages.optString("image192");
        }
        idToken.reg = idToken.claims.optString("reg");
        idToken.dsHash = idToken.claims.optString("ds_hash");
        idToken.attestationNonce = idToken.claims.optString("attestation_nonce");
        // verify phone
        idToken.verifyPhone = idToken.claims.optBoolean("verify_phone");
        idToken.nickname = idToken.claims.optString("nickname");
        idToken.iaf = idToken.claims.optString("urn:x-vz:oidc:claim:iaf");

        return idToken;
    }
}
