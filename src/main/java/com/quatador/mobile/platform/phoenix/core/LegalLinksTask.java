/*
 * Fetches legal links from the account server in the background and reports them through
 * LegalLinksCallback. doInBackground takes a Context and a username and starts fetchLegalLinks
 * with retry allowed. A 401 or 403 triggers one credential exchange and one repeat with no further
 * retry.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;

final class LegalLinksTask extends AsyncTask {

    private LegalLinksCallback callback;

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.runInBackground(params);
    }

    interface LegalLinksCallback {
        void onFailure(int errorCode);

        void onSuccess(TermsLinks linkResult);
    }

    LegalLinksTask(LegalLinksCallback callback) {
        this.callback = callback;
    }

    private Void runInBackground(Object... params) {
        Context context = (Context) params[0];
        String username = (String) params[1];
        boolean retryOnAuthFailure = true;
        fetchLegalLinks(context, username, retryOnAuthFailure);
        return null;
    }

    /**
     * The first attempt runs on the AsyncTask worker thread, so its callbacks do not arrive on the
     * main thread.
     */
    final void fetchLegalLinks(final Context context, String username, boolean retryOnAuthFailure) {
        PhoenixAccount account;
        // When InstantApps.isInstantApp(context) is true, no account is looked up and the request
        // goes out without an Authorization header.
        if (!com.google.android.gms.common.wrappers.InstantApps.isInstantApp(context)) {
            account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
        } else {
            account = null;
        }

        String host = AuthConfig.create(context).host;
        Uri.Builder urlBuilder = new Uri.Builder().scheme("https").encodedAuthority(host)
                .appendEncodedPath("api/v1/legal/links");
        String url = new AuthUrlBuilder(urlBuilder).appendCommonParams(context).build().toString();

        okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
        // The header is added only for a found account with a non-empty token; otherwise the
        // request goes out without authorization.
        if (account != null && !TextUtils.isEmpty(account.getUserData("identity_access_token"))) {
            headersBuilder.add("Authorization", "Bearer " + account.getUserData("identity_access_token"));
        }

        if (account != null) {
            account.waitForIdentityCredentials(context, 0L);
        }

        try {
            TermsLinks result = TermsLinks.parseLinks(PhoenixHttp.getInstance(context).postWithHeaders(context, url, headersBuilder.build()));
            callback.onSuccess(result);
        } catch (ApiException ex) {
            final int statusCode = ex.code;
            if (retryOnAuthFailure && (403 == statusCode || 401 == statusCode)) {
                retryFetch(context, username);
            } else if (2303 != statusCode && 2300 != statusCode) {
                callback.onFailure(3);
            } else {
                callback.onFailure(1);
            }
        } catch (JSONException e) {
            callback.onFailure(2);
        }

    }

    /**
     * The repeat runs with retryOnAuthFailure false. If the exchange fails, its own error code
     * goes to onFailure unchanged, so callers can receive codes other than 1 to 3.
     */
    private void retryFetch(final Context context, final String username) {
        PhoenixAccount phoenixAccount = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
        phoenixAccount.exchangeIdentityCredentials(context, new ResultCallback() {
            @Override
            public final void onSuccess() {
                fetchLegalLinks(context, username, false);
            }

            @Override
            public final void onError(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }
}
