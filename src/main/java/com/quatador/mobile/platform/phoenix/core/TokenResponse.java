/*
 * Parses a token endpoint's JSON reply into string fields.
 */
package com.quatador.mobile.platform.phoenix.core;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenResponse {
    String accessToken = null;
    String refreshToken = null;
    String idToken = null;
    String cookies = null;
    String deviceSecret = null;
    String tcrumb = null;
    String expiresIn = null;

    static TokenResponse parse(String json) throws JSONException {
        TokenResponse tokens = new TokenResponse();
        JSONObject obj = new JSONObject(json);
        // access_token is the only required key and throws JSONException when absent; every other
        // key defaults to an empty string, and expires_in stays text even when the JSON holds a
        // number, so 3600 becomes "3600".
        tokens.accessToken = obj.getString("access_token");
        tokens.refreshToken = obj.optString("refresh_token");
        tokens.idToken = obj.optString("id_token");
        tokens.cookies = obj.optString("cookies");
        tokens.deviceSecret = obj.optString("device_secret");
        tokens.tcrumb = obj.optString("tcrumb");
        tokens.expiresIn = obj.optString("expires_in");
        return tokens;
    }
}
