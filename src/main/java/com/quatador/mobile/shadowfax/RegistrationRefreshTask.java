/*
 * Re-sends stored push registrations off the main thread. It scans the shared preferences file for
 * keys ending in "_regId" and treats each key's prefix as a registration URI. For every URI that
 * still has a stored ID, it asks the PushRegistrar to dispatch with default SdkOptions and ignores
 * the result.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RegistrationRefreshTask extends AsyncTask<Object, Void, Object> {
    /**
     * params must be, in order, a Context, a PushRegistrar and a Boolean. Any other shape throws
     * ClassCastException or ArrayIndexOutOfBoundsException.
     */
    protected final Object doInBackground(Object... params) {
        final Context context = (Context) params[0];
        final PushRegistrar registrationManager = (PushRegistrar) params[1];
        final boolean forced = (boolean) params[2];

        final SharedPreferences preferences = context.getSharedPreferences("com_quatador_mobile_shadowfax_shared_prefs", 0);
        final Map<String, ?> keys = preferences.getAll();
        final List<String> hashKeyList = new ArrayList<>();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (entry.getKey().endsWith("_regId")) {
                // Example: key "abc_regId" yields the URI text "abc".
                hashKeyList.add(entry.getKey().replace("_regId", ""));
            }
        }
        final SdkOptions options = new SdkOptions.Builder().build();

        for (int i = 0; i < hashKeyList.size(); i++) {
            if (PreferencesStore.getRegId(context, Uri.parse(hashKeyList.get(i))) != null) {
                if (!forced) {
                    // Unless forced, only refresh registrations older than a week
                    boolean needsRegistrationRefresh = false;
                    String registeredAt = PreferencesStore.getPref(context, Uri.parse(hashKeyList.get(i)).toString() + "_last_registered_timestamp");
                    if (registeredAt != null) {
                        // 604800000 ms is 7 x 24 x 3600 x 1000 ms. A missing timestamp leaves the
                        // entry unrefreshed when not forced.
                        if (System.currentTimeMillis() - Long.valueOf(registeredAt) > 604800000L) {
                            needsRegistrationRefresh = true;
                        }
                    }
                    if (!needsRegistrationRefresh) {
                        continue;
                    }
                }
                // The empty callbacks discard every outcome.
                registrationManager.dispatchMessage(Uri.parse(hashKeyList.get(i)), options, true, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int error, String message) {
                    }
                });
            }
        }
        return null;
    }
}
