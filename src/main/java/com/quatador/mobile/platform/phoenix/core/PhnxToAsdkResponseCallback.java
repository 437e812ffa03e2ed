/*
 * Checks a successful token response and passes it to an AuthHelper.TokenCallback. Only the access
 * token and the cookies are required. If either is empty, or the body fails to parse, an analytics
 * event is logged and onError(-26) is reported instead of the -21 used by the other response
 * callbacks. HTTP and transport failures go to AuthHelper.handleRefreshError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class PhnxToAsdkResponseCallback implements PhoenixHttp.ResponseCallback {
    final AuthHelper.TokenCallback tokenCallback;

    PhnxToAsdkResponseCallback(AuthHelper.TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            TokenResponse tokenBundle = TokenResponse.parse(response);
            String accessToken = tokenBundle.accessToken;
            String cookies = tokenBundle.cookies;

            boolean atEmpty = TextUtils.isEmpty(accessToken);
            boolean cEmpty = TextUtils.isEmpty(cookies);

            // The weights match the other response callbacks: access token 1, cookies 1000, so
            // both missing give 1001 and p_msg "access_token & cookies".
            long errorCode = 0;
            String p_msg = "";
            if (atEmpty) {
                errorCode += 1;
                p_msg = p_msg + "access_token";
            }
            if (cEmpty) {
                errorCode += 1000;
                p_msg = p_msg + " & cookies";
            }
            if (atEmpty || cEmpty) {
                Map<String, Object> params = new HashMap<>();
                params.put("error_code", String.valueOf(errorCode));
                params.put("p_msg", p_msg);
                AnalyticsLogger.getInstance().logEvent("phnx_to_asdk_sso_server_response_error", params);
                // The incomplete-response path and the parse-failure path both report -26.
                tokenCallback.onError(-26);
            } else {
                tokenCallback.onSuccess(tokenBundle);
            }
        } catch (JSONException e) {
            AnalyticsLogger.getInstance().logErrorEvent("phnx_to_asdk_sso_server_response_error",
                    2,
                    "response_parse_failure: " + e.getMessage());
            tokenCallback.onError(-26);
        }
    }

    @Override
    public void onFailure(int errorCode, ApiException apiException) {
        AuthHelper.handleRefreshError(errorCode, apiException, tokenCallback);
    }
}
