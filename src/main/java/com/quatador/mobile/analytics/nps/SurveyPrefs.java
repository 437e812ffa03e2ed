/*
 * Writes string values into the private survey.shared.prefs file, which OASurveyActivity also
 * reads for its survey history.
 */
package com.quatador.mobile.analytics.nps;

import android.content.Context;
import android.content.SharedPreferences;

final class SurveyPrefs {
  static SurveyPrefs instance;

  private SurveyPrefs()
  {
  }

  static synchronized void ensureInstance()
  {
    if(instance == null) {
      instance = new SurveyPrefs();
    }
  }

  static void saveValue(Context context, String key, String value) {
    SharedPreferences preferences = context.getSharedPreferences("survey.shared.prefs", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    // apply makes the value visible in memory at once but writes it to disk asynchronously.
    editor.apply();
  }
}
