/*
 * Validates the body of a successful token call and hands it to an AuthHelper.TokenCallback. The
 * body is parsed into a TokenResponse, and the access token, cookies, refresh token, device secret
 * and id token must all be non-empty for onSuccess. Otherwise, or when parsing throws, an
 * analytics event is logged and onError(-21) is reported. HTTP and transport failures go unchanged
 * to AuthHelper.handleRefreshError, which picks the code passed to onError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class AsdkToPhnxResponseCallback implements PhoenixHttp.ResponseCallback {
    final AuthHelper.TokenCallback tokenCallback;

    AsdkToPhnxResponseCallback(AuthHelper.TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            TokenResponse tokenBundle = TokenResponse.parse(response);
            String accessToken = tokenBundle.accessToken;
            String cookies = tokenBundle.cookies;
            String refreshToken = tokenBundle.refreshToken;
            String deviceSecret = tokenBundle.deviceSecret;
            String idToken = tokenBundle.idToken;

            boolean atEmpty = TextUtils.isEmpty(accessToken);
            boolean cEmpty = TextUtils.isEmpty(cookies);
            boolean rtEmpty = TextUtils.isEmpty(refreshToken);
            boolean dcEmpty = TextUtils.isEmpty(deviceSecret);
            boolean icEmpty = TextUtils.isEmpty(idToken);

            // errorCode gives each missing field its own decimal place: access token 1, refresh
            // token 10, device secret 100, cookies 1000. For example, a missing access token and
            // missing cookies give 1001 and p_msg "access_token & cookies".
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
            if (cEmpty) {
                errorCode += 1000;
                p_msg = p_msg + " & cookies";
            }
            if (atEmpty || cEmpty || rtEmpty || dcEmpty || icEmpty) {
                Map<String, Object> params = new HashMap<>();
                params.put("error_code", String.valueOf(errorCode));
                params.put("p_msg", p_msg);
                AnalyticsLogger.getInstance().logEvent("asdk_to_phnx_sso_server_response_error", params);
                tokenCallback.onError(-21);
            } else {
                tokenCallback.onSuccess(tokenBundle);
            }
        } catch (JSONException e) {
            // A parse failure gets the same -21 as an incomplete response, so the caller can tell
            // the two apart only through the logged event.
            AnalyticsLogger.getInstance().logErrorEvent("asdk_to_phnx_sso_server_response_error",
                    2,
                    "response_parse_failure: " + e.getMessage());
            tokenCallback.onError(-21);
        }
    }

    @Override
    public void onFailure(int errorCode, ApiException apiException) {
        AuthHelper.handleRefreshError(errorCode, apiException, tokenCallback);
    }
}
