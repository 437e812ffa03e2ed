/*
 * Looks up the account for the given username, builds a JSON body of device id, package name and
 * an empty push token, and posts it with the account's bearer token to the devices/apps endpoint
 * on the auth host. doInBackground reduces every outcome to one integer: 0 on success, -20 when
 * the account is missing or the body cannot be built, otherwise the ApiException code.
 * onPostExecute, on the main thread, turns that integer into one callback call.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device again with an empty push token, so the account no longer gets this app's
 * pushes. params must be [Context, username].
 */
final class PushDisassociateTask extends AsyncTask<Object, Void, Integer> {
    interface Callback {
        void onSuccess();

        void onFailure(int errorCode);
    }

    private final Callback callback;

    PushDisassociateTask(Callback callback) {
        this.callback = callback;
    }

    final void execute(Context context, String username) {
        // The thread-pool executor lets this run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context, username);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        Context context = (Context) params[0];
        String username = (String) params[1];
        PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(context).getAccountByUsername(username);
        if (account == null) {
            // The same -20 is returned for a failed JSON build, so callers see both cases alike.
            return -20;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", AccountsHelper.DeviceInfo.getDeviceId(context));
            body.put("appId", context.getPackageName());
            body.put("pushToken", "");
        } catch (JSONException e) {
            return -20;
        }
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(AuthConfig.getHost(context))
                .appendEncodedPath("api/v3/users/@me/devices/apps");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + account.getUserData("identity_access_token"));
        try {
            PhoenixHttp.getInstance(context).postJson(context,
                    new AuthUrlBuilder(builder).appendCommonParams(context).build().toString(), headers, body.toString());
            return 0;
        } catch (ApiException e) {
            return e.code;
        }
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        if (callback == null) {
            // With no callback the result is dropped.
            return;
        }
        // Only 0 counts as success. doInBackground never returns null, so unboxing here is sound.
        if (errorCode == 0) {
            callback.onSuccess();
        } else {
            callback.onFailure(errorCode);
        }
    }
}
