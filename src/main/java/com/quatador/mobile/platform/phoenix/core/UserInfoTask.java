/*
 * Fetches the signed-in user's profile from the userinfo endpoint on an AsyncTask worker and
 * reports the result through UserInfoCallback. doInBackground expects a Context and a username,
 * then calls fetchUserInfo with retry allowed. A 401 or 403 reply triggers refreshAccount, which
 * exchanges identity credentials and calls fetchUserInfo once more with retry off, so each task
 * does at most one refresh.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONException;

import okhttp3.Headers;

final class UserInfoTask extends AsyncTask<Object, Void, Void> {
    interface UserInfoCallback {
        void onFailure();

        void onSuccess(UserProfile profile);
    }

    private UserInfoCallback callback;

    UserInfoTask(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // params must be {Context, username String} in that order; any other types fail with
        // ClassCastException.
        Context context = (Context) params[0];
        String username = (String) params[1];
        fetchUserInfo(context, username, true);
        return null;
    }

    private static String buildUserInfoUrl(Context context, AuthConfig authConfig) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(authConfig.host)
                .appendEncodedPath("openid/v1/userinfo")
                .appendQueryParameter("format", "json")
                .appendQueryParameter("imgsize", "large");
        return new AuthUrlBuilder(builder).appendCommonParams(context).toString();
    }

    private static Headers buildAuthHeaders(String new_token) {
        Headers.Builder headersBuilder = new Headers.Builder();
        headersBuilder.add("Authorization", "Bearer " + new_token);
        return headersBuilder.build();
    }

    private void refreshAccount(final Context context, final String username) {
        AccountStore accountStore = AccountStore.from(context);
        final PhoenixAccount account = (PhoenixAccount) accountStore.getAccountByUsername(username);
        // The account is looked up again rather than passed in, and a missing account ends in
        // onFailure.
        if (account == null) {
            callback.onFailure();
            return;
        }

        account.exchangeIdentityCredentials(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Passing false here stops a second 401 or 403 from looping back into another
                // refresh.
                fetchUserInfo(context, username, false);
            }

            @Override
            public void onError(int errorCode) {
                callback.onFailure();
            }
        });
    }

    final void fetchUserInfo(Context context, String username, boolean needRetry) {
        final AccountStore accountStore = AccountStore.from(context);
        PhoenixAccount account = (PhoenixAccount) accountStore.getAccountByUsername(username);
        if (account == null) {
            callback.onFailure();
            return;
        }

        // Only the first attempt waits for identity credentials; the retry follows a fresh
        // credential exchange.
        if (needRetry) {
            account.waitForIdentityCredentials(context, 0L);
        }
        String guid = account.getUserData("guid");
        String accessToken = account.getUserData("identity_access_token");

        AuthConfig authConfig = AuthConfig.create(context);
        try {
            String response = PhoenixHttp.getInstance(context)
                    .postWithHeaders(context,
                            buildUserInfoUrl(context, authConfig),
                            buildAuthHeaders(accessToken));
            UserProfile profile = UserProfile.Companion.fromJson(response);
            // A profile whose subject id differs from the stored guid, or a null stored guid, is
            // reported as failure.
            if (guid != null && guid.equals(profile.subjectId)) {
                callback.onSuccess(profile);
            } else {
                callback.onFailure();
            }

        } catch (ApiException e) {
            int status = e.code;
            // Other status codes, and auth errors on the retry pass, end in onFailure.
            if (needRetry && (403 == status || 401 == status)) {
                refreshAccount(context, username);
            } else {
                callback.onFailure();
            }

        } catch (JSONException e) {
            callback.onFailure();
        }
    }
}
