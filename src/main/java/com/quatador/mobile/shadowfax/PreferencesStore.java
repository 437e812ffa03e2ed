/*
 * Keeps string values in one app-private SharedPreferences file. Registration IDs are stored per
 * server under the URI string followed by "_regId".
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

final class PreferencesStore {

  private static final String SHARED_PREFS_NAME = "com_quatador_mobile_shadowfax_shared_prefs";
  private static final String REG_ID = "_regId";

  static String getRegId(final Context context, final Uri uri) {
    final String pushServer = uri.toString();
    // A URI whose string is X gives the key X_regId. RegistrationTask writes this same key and
    // clearRegId removes it.
    final String key = pushServer + REG_ID;

    return getPref(context, key);
  }

  static void putPref(final Context context, final String key, final String
          value) {
    final SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
    editor.putString(key, value);
    // apply updates memory at once and writes to disk in the background, reporting no failure.
    editor.apply();
  }

  static String getPref(final Context context, final String key) {
    return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, null);
  }

  /**
   * Clears the stored registration ID.
   */
  static void clearRegId(final Context context, final Uri uri) {
    final String key = uri.toString() + REG_ID;
    final SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .edit();
    editor.remove(key);
    editor.apply();
  }
}
