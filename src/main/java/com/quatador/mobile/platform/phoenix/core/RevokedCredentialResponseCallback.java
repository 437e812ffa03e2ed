/*
 * Validates a token response and passes it to an AuthHelper.TokenCallback. It is the strictest of
 * the response callbacks: access token, refresh token, device secret, id token and cookies must
 * all be non-empty. Any missing field, or a JSON parse failure, is logged under
 * phnx_refresh_revoked_credential_server_response_error and reported as -21. HTTP and transport
 * failures go through AuthHelper.handleRefreshError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class RevokedCredentialResponseCallback implements PhoenixHttp.ResponseCallback {
    final AuthHelper.TokenCallback tokenCallback;

    RevokedCredentialResponseCallback(AuthHelper.TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            TokenResponse tokenBundle = TokenResponse.parse(response);
            String accessToken = tokenBundle.accessToken;
            String refreshToken = tokenBundle.refreshToken;
            String newDeviceCookie = tokenBundle.deviceSecret;
            String idToken = tokenBundle.idToken;
            String cookies = tokenBundle.cookies;

            boolean atEmpty = TextUtils.isEmpty(accessToken);
            boolean rtEmpty = TextUtils.isEmpty(refreshToken);
            boolean dcEmpty = TextUtils.isEmpty(newDeviceCookie);
            boolean icEmpty = TextUtils.isEmpty(idToken);
            boolean cEmpty = TextUtils.isEmpty(cookies);

            // Each missing field adds its own decimal place: access token 1, refresh token 10,
            // device secret 100, cookies 1000, id token 10000. The id token is tested before the
            // cookies, so with both missing, p_msg is " & id_token & cookies" and errorCode is
            // 11000.
            long errorCode = 0;
            String p_msg = "";
            if (atEmpty) {
                errorCode += 1;
                p_msg = p_msg + "access_token";
            }
            if (rtEmpty) {
                errorCode += 10;
                p_msg = p_msg + " & refresh_token";
            }
            if (dcEmpty) {
                errorCode += 100;
                p_msg = p_msg + " & device_secret";
            }
            if (icEmpty) {
                errorCode += 10000;
                p_msg = p_msg + " & id_token";
            }
            if (cEmpty) {
                errorCode += 1000;
                p_msg = p_msg + " & cookies";
            }
            if (atEmpty || rtEmpty || dcEmpty || icEmpty || cEmpty) {
                Map<String, Object> params = new HashMap<>();
                params.put("error_code", String.valueOf(errorCode));
                params.put("p_msg", p_msg);
                AnalyticsLogger.getInstance().logEvent("phnx_refresh_revoked_credential_server_response_error", params);
                tokenCallback.onError(-21);
            } else {
                tokenCallback.onSuccess(tokenBundle);
            }
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_refresh_revoked_credential_server_response_error",
                    2,
                    "response_parse_failure: " + e.getMessage());
            tokenCallback.onError(-21);
        }
    }

    @Override
    public void onFailure(int errorCode, ApiException apiException) {
        // No retry happens here; handleRefreshError decides the code passed to onError.
        AuthHelper.handleRefreshError(errorCode, apiException, tokenCallback);
    }
}
