/*
 * Fetches navigation groups for one stored account in the background and reports them through an
 * AccountsListener. fetchGroups reads the account's identity access token, posts to
 * account/nav/groups on the login host with a bearer authorization header, parses the reply into
 * NavEntry items and passes them to onAccountsLoaded. On the first attempt a 401 or 403 triggers a
 * credential exchange, and on success fetchGroups runs again with retry disabled. Any other
 * failure, or a failure on the second attempt, is reported as an integer code through
 * onPositionSelected.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class NavGroupsFetchTask extends AsyncTask<Object, Void, Void> {
  private AccountsListener callback;

  private static String buildNavGroupsUrl(Context context) {
    Uri.Builder builder = new Uri.Builder();

    builder.scheme("https")
        .authority(AuthConfig.getLoginHost(context))
        .appendEncodedPath("account/nav/groups");

    return new AuthUrlBuilder(builder)
        .appendCommonParams(context)
        .toString();
  }

  private static okhttp3.Headers buildAuthHeaders(String accessToken) {
    okhttp3.Headers.Builder headersBuilder = new okhttp3.Headers.Builder();
    headersBuilder.add("authorization", "Bearer " + accessToken);
    return headersBuilder.build();
  }

  private Void doFetch(Object ...params) {
    // Callers must pass the Context first and the username second, since both are cast by
    // position.
    Context context = (Context) params[0];
    String username = (String) params[1];
    fetchGroups(context, username, true);
    return null;
  }

  NavGroupsFetchTask(AccountsListener listener) {
    callback = listener;
  }

  @Override
  protected final Void doInBackground(Object[] params) {
    return doFetch(params);
  }

  private void refreshToken(Context context, String username){
    PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
    account.exchangeIdentityCredentials(context, new ResultCallback() {
      @Override
      public void onSuccess() {
        // Retrying with allowRetry false means a second 401 or 403 is reported instead of starting
        // another exchange.
        fetchGroups(context, username, false);
      }

      @Override
      public void onError(int error) {
        // A failed exchange reports its own error code, and no fetch is attempted.
        callback.onPositionSelected(error);
      }
    });
  }

  final void fetchGroups(Context context, String username, boolean allowRetry) {
    PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
    if(allowRetry){
      // Only the first attempt waits for identity credentials; the retry runs right after a fresh
      // exchange has succeeded.
      account.waitForIdentityCredentials(context, 0L);
    }
    String accessToken = account.getUserData("identity_access_token");
    PhoenixHttp api = PhoenixHttp.getInstance(context);
    String response;
    try {
      response = api.postWithHeaders(context, buildNavGroupsUrl(context), buildAuthHeaders(accessToken));
      List<NavEntry> items = NavEntry.fromJson(new JSONObject(response));
      callback.onAccountsLoaded(items);
    } catch (ApiException error) {
      final int responseCode = error.code;
      // On the first attempt a 403 or 401 refreshes the token and retries once
      if (allowRetry && (403 == responseCode || 401 == responseCode)) {
        refreshToken(context, username);
        return;
      }
      callback.onPositionSelected(responseCode);
    } catch (JSONException exception){
      // JSON parsing error
      callback.onPositionSelected(1);
    }
  }
}
