package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.ConditionVariable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

/**
 * Auth retry logic for network calls.
 */
final class AuthRetryHelper {

    /**
     * postWithReauth reports through this interface. Code 1 means no stored account matched the
     * username.
     */
    interface ApiCallback {
        void onSuccess(String resp);

        void onFailure(int statusCode, ApiException exception);
    }

    /**
     * The helper holds no state, so a new one per use is equivalent to sharing one.
     */
    static AuthRetryHelper create() {
        return new AuthRetryHelper();
    }

    /**
     * Post JSON to a URL with automatic auth retry on 401/403.
     * If the first attempt fails with 401/403, this will trigger a token refresh
     * and retry once.
     *
     * @param context  Android context
     * @param username account username
     * @param url      the URL to post to
     * @param body     the JSON body
     * @param callback result callback
     */
    final void postWithReauth(final Context context, final String username, final String url,
                              final JSONObject body, final ApiCallback callback) {
        // postJson runs synchronously here, so this method blocks the calling thread on network
        // I/O. Android forbids that on the main thread.
        AccountStore accountStore = AccountStore.from(context);
        PhoenixAccount account = (PhoenixAccount) accountStore.getAccountByUsername(username);

        if (account == null) {
            callback.onFailure(1, null);
            return;
        }

        // Ensure token is fresh before posting
        account.waitForIdentityCredentials(context, 0L);

        // The headers are built after ensureFresh so the first attempt uses the current stored
        // token.
        Map<String, String> headers = buildAuthHeaders(account);

        try {
            String resp = PhoenixHttp.getInstance(context).postJson(context, url, headers, body.toString());
            callback.onSuccess(resp);
        } catch (ApiException firstEx) {
            // Only 401 and 403 start a token refresh, and there is a single retry. Errors from the
            // retry go straight to the callback.
            if (403 == firstEx.code || 401 == firstEx.code) {
                // Auth failure — refresh token and retry once
                account.exchangeIdentityCredentials(context, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        // Re-fetch account since token was just refreshed
                        PhoenixAccount refreshedAccount = (PhoenixAccount) AccountStore.getInstance(context)
                                .getAccountByUsername(username);
                        // The account is read again because the refresh changed the stored token.
                        // It may also have been removed meanwhile.
                        if (refreshedAccount == null) {
                            if (callback != null) {
                                callback.onFailure(1, null);
                            }
                            return;
                        }

                        Map<String, String> refreshedHeaders = buildAuthHeaders(refreshedAccount);
                        try {
                            String resp = PhoenixHttp.getInstance(context).postJson(context, url, refreshedHeaders, body.toString());
                            if (callback != null) {
                                callback.onSuccess(resp);
                            }
                        } catch (ApiException e) {
                            if (callback != null) {
                                callback.onFailure(e.code, e);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        if (callback != null) {
                            callback.onFailure(errorCode, null);
                        }
                    }
                });
            } else {
                // Non-403/401 error — propagate directly
                callback.onFailure(firstEx.code, firstEx);
            }
        }
    }

    /**
     * Send a network request, retrying once after a token refresh on 500, 401 or 403.
     *
     * @param context            Android context
     * @param activeAccount      the active account (for re-auth)
     * @param signInRequestUrl   the sign-in request URL
     * @param headers            the headers
     * @param params             the request parameters
     * @param retry              whether a retry is allowed
     * @return HTTP status code, or an error code
     */
    final int sendWithRetry(final Context context, final PhoenixAccount activeAccount,
                            final String signInRequestUrl,
                            final Map<String, String> headers, final Map<String, String> params,
                            final boolean retry) {
        // Returns the HTTP status, or the ApiException code. Retries pass retry=false, so there is
        // at most one refresh and retry per call. It blocks the calling thread until any refresh
        // finishes.
        int retVal;
        // Ensure token is fresh before posting

        activeAccount.waitForIdentityCredentials(context, 0L);

        try {
            PhoenixHttp phoenixHttp = PhoenixHttp.getInstance(context);

            if (!PhoenixHttp.isSecureUrl(signInRequestUrl)) {
                throw new ApiException(2400, "Input url is invalid.", null);
            }

            Headers.Builder headersBuilder = new Headers.Builder();
            if (!StringUtils.isEmpty(headers)) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    headersBuilder.add(entry.getKey(), entry.getValue());
                }
            }

            // A params map that cannot be encoded is reported as 2200, the same as a transport
            // error.
            String urlEncodedForm = AuthUrlBuilder.encodeQuery(params);
            if (null == urlEncodedForm) {
                throw new ApiException(2200, context.getString(R.string.phoenix_login_transport_error));
            }

            Request req = new Request.Builder()
                    .url(signInRequestUrl)
                    .headers(headersBuilder.build())
                    .method("POST", RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), urlEncodedForm))
                    .build();

            Response resp = phoenixHttp.execute(context, req);
            // Only the status code is used. A 400 comes back from execute as a response and is
            // returned as 400.
            retVal = resp.code();

            if (retry) {
                // If sign-in get 500, retry again.
                if (retVal == 500) {
                    // A 500 also triggers a token refresh before the single retry.
                    retVal = retryAfterRefresh(context, activeAccount, () -> sendOnce(context, activeAccount, signInRequestUrl, headers, params));
                }
            }

        } catch (ApiException e) {
            retVal = e.code;
            // execute throws 401 and 403 as ApiException, so this is where auth failures are
            // retried.
            if (retry && (403 == retVal || 401 == retVal)) {
                retVal = retryAfterRefresh(context, activeAccount, () -> sendWithoutRetry(context, activeAccount, signInRequestUrl, headers, params));
            }
        }

        return retVal;
    }


    /**
     * Sends once with retry disabled. sendWithoutRetry behaves identically.
     */
    private int sendOnce(Context context, PhoenixAccount account, String url, Map headers, Map params) {
        return sendWithRetry(context, account, url, headers, params, false);
    }

    private int sendWithoutRetry(Context context, PhoenixAccount account, String url, Map headers, Map params) {
        return sendWithRetry(context, account, url, headers, params, false);
    }

    interface RetryAction {
        int retryNetwork();
    }

    /**
     * Turns the asynchronous refresh into a blocking call. It returns the retry's result on
     * success or the refresh error code on failure, and waits with no timeout.
     */
    private int retryAfterRefresh(Context context, PhoenixAccount account, RetryAction retryAction) {
        // Before retrying, ensure token is fresh by refreshing
        final int[] retVal = {-1};
        // The one-element array lets the anonymous callback store a result that this method reads
        // after block returns.
        final ConditionVariable cnv = new ConditionVariable();

        account.exchangeIdentityCredentials(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                retVal[0] = retryAction.retryNetwork();
                cnv.open();
            }

            @Override
            public void onError(int errorCode) {
                retVal[0] = errorCode;
                cnv.open();
            }
        });

        cnv.block();
        return retVal[0];
    }

    /**
     * Build auth headers from the account's access token.
     *
     * @param account the account
     * @return map with Authorization header
     */
    static Map<String, String> buildAuthHeaders(final PhoenixAccount account) {
        // Only the Authorization header is set, as "Bearer " plus the stored
        // identity_access_token.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + account.getUserData("identity_access_token"));
        return headers;
    }
}
