/*
 * Validates the response of a refresh-token call and passes it to an AuthHelper.TokenCallback. A
 * response passes when its access token and device secret are both non-empty; the refresh token,
 * cookies and id token are not checked. An incomplete or unparsable body logs a
 * phnx_refresh_token_server_error event and reports -21. HTTP or transport failures are mapped by
 * AuthHelper.handleRefreshError.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

final class RefreshTokenResponseCallback implements PhoenixHttp.ResponseCallback {
    final AuthHelper.TokenCallback tokenCallback;

    RefreshTokenResponseCallback(AuthHelper.TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onSuccess(String response) {
        AnalyticsLogger logger = AnalyticsLogger.getInstance();
        try {
            TokenResponse tokenBundle = TokenResponse.parse(response);
            String accessToken = tokenBundle.accessToken;
            String deviceCookie = tokenBundle.deviceSecret;

            boolean atEmpty = TextUtils.isEmpty(accessToken);
            boolean dcEmpty = TextUtils.isEmpty(deviceCookie);

            // The access token adds 1 and the device secret 100. With only the device secret
            // missing, error_code is 100 and p_msg is " & device_secret", leading separator
            // included.
            long errorCode = 0;
            String p_msg = "";
            if (atEmpty) {
                errorCode += 1;
                p_msg = p_msg + "access_token";
            }
            if (dcEmpty) {
                errorCode += 100;
                p_msg = p_msg + " & device_secret";
            }
            if (atEmpty || dcEmpty) {
                Map<String, Object> params = new HashMap<>();
                params.put("error_code", String.valueOf(errorCode));
                params.put("p_msg", p_msg);
                logger.logEvent("phnx_refresh_token_server_error", params);
                tokenCallback.onError(-21);
            } else {
                tokenCallback.onSuccess(tokenBundle);
            }
        } catch (JSONException e) {
            logger.logErrorEvent("phnx_refresh_token_server_error",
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
