/*
 * Fetches an account's traps in the background. execute takes a Context and a username. runFetch
 * checks that the account is logged in with an identity token and waits for credentials.
 * fetchTraps then POSTs to the traps endpoint with a bearer token and reports a parsed
 * TrapResponse or an error code through the Callback. The callback is called directly from this
 * code rather than posted, so callers must switch threads themselves, as TrapFetcher does.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.json.JSONException;

final class TrapsFetchTask extends AsyncTask<Object, Void, Void> {
    /**
     * Sixty, passed as the wait limit on the first credentials wait.
     */
    private static final long ONE_MINUTE_SECONDS = TimeUnit.MINUTES.toSeconds(1);
    private final Callback callback;

    @Override
    protected final Void doInBackground(Object... objArr) {
        return runFetch(objArr);
    }

    interface Callback {
        void onError(int i);

        void onResult(TrapResponse trapResponse);
    }

    TrapsFetchTask(Callback callback2) {
        this.callback = callback2;
    }

    private Void runFetch(Object... objArr) {
        Context context = (Context) objArr[0];
        String str = (String) objArr[1];
        PhoenixAccount phoenixAccount = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(str);
        // Code 2 covers a missing, logged-out or tokenless account; fetchTraps and
        // refreshTokenAndFetch repeat this check because the account can change between steps.
        if (phoenixAccount == null || !phoenixAccount.isLoggedIn() || TextUtils.isEmpty(phoenixAccount.getUserData("identity_access_token"))) {
            this.callback.onError(2);
        } else {
            phoenixAccount.waitForIdentityCredentials(context, ONE_MINUTE_SECONDS);
            fetchTraps(context, str, true);
        }
        return null;
    }

    private static String buildTrapsUrl(Context context) {
        Uri.Builder builder = new Uri.Builder();
        // Adds the query parameter context=mobile, and the common parameters are appended after
        // it.
        builder.scheme("https").authority(AuthConfig.create(context).host).appendEncodedPath("api/v1/users/me/settings/authentication/traps").appendQueryParameter("context", "mobile");
        return new AuthUrlBuilder(builder).appendCommonParams(context).build().toString();
    }

    // On 401/403 the token is refreshed once and the request retried without a further retry.
    final void fetchTraps(Context context, String str, boolean z) {
        PhoenixAccount phoenixAccount = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(str);
        if (phoenixAccount == null || !phoenixAccount.isLoggedIn() || TextUtils.isEmpty(phoenixAccount.getUserData("identity_access_token"))) {
            this.callback.onError(2);
            return;
        }
        // Only the first attempt waits again, with a limit of 0.
        if (z) {
            phoenixAccount.waitForIdentityCredentials(context, 0);
        }
        // Read after the wait so the latest token goes into the header.
        String value = phoenixAccount.getUserData("identity_access_token");
        try {
            String url = buildTrapsUrl(context);
            TrapResponse trapResponse = TrapResponse.parse(PhoenixHttp.getInstance(context).postWithHeaders(context, url, buildAuthHeaders(value)));
            this.callback.onResult(trapResponse);
        } catch (ApiException e2) {
            int i = e2.code;
            // z is false on the retry path, so a second 401 or 403 is reported rather than
            // retried.
            if (z && (403 == i || 401 == i)) {
                refreshTokenAndFetch(context, str);
            } else {
                this.callback.onError(i);
            }
        } catch (JSONException unused) {
            // A reply that TrapResponse cannot parse is reported as code 1.
            this.callback.onError(1);
        }
    }

    private static Headers buildAuthHeaders(String str) {
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("Authorization", "Bearer ".concat(String.valueOf(str)));
        return headersBuilder.build();
    }

    private void refreshTokenAndFetch(final Context context, final String str) {
        final PhoenixAccount phoenixAccount = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(str);
        if (phoenixAccount == null || !phoenixAccount.isLoggedIn() || TextUtils.isEmpty(phoenixAccount.getUserData("identity_access_token"))) {
            this.callback.onError(2);
        } else {
            // On a successful exchange, fetchTraps runs again with z false; an exchange failure
            // passes its code straight to the callback.
            phoenixAccount.exchangeIdentityCredentials(context, new ResultCallback() {
                @Override
                public final void onSuccess() {
                    TrapsFetchTask.this.fetchTraps(context, str, false);
                }

                @Override
                public final void onError(int i) {
                    TrapsFetchTask.this.callback.onError(i);
                }
            });
        }
    }
}
