/*
 * Holds one process-wide handle on the "smad_global_settings" preferences file for reading and
 * writing long values. getInstance builds it lazily with double-checked locking on the volatile
 * field, so only the Context from the first call is used.
 */
package com.quatador.mobile.ads.sponsoredmoments.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
  private SharedPreferences prefs;
  private static volatile SettingsStore instance = null;

  private SettingsStore(final Context context) {
    this.prefs = context.getSharedPreferences("smad_global_settings", 0);
  }

  public static SettingsStore getInstance(final Context context) {
    if (instance == null) {
      synchronized (SettingsStore.class) {
        if (instance == null) {
          instance = new SettingsStore(context);
        }
      }
    }

    return instance;
  }

  private synchronized SharedPreferences getPreferences() {
    return this.prefs;
  }

  public final long getLong2(final String key, long v) {
    return this.getPreferences().getLong(key, v);
  }

  public final void putLong2(final String key, long v) {
    // apply() updates the in-memory values at once and writes them to disk in the background.
    this.getPreferences().edit().putLong(key, v).apply();
  }

}
