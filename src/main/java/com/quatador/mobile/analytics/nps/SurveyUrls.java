/*
 * Adds default lang and os query parameters to a survey address, and keeps one lazily built
 * instance whose request times, loading and enabled fields start at zero, zero, false and true.
 */
package com.quatador.mobile.analytics.nps;

import android.net.Uri;

import java.util.Locale;

public final class SurveyUrls {
  private static SurveyUrls instance = null;
  private final String logTag;
  long lastRequestTime;
  long lastResponseTime;
  volatile boolean loading;
  boolean enabled;

  private SurveyUrls() {
    this.logTag = "NPS_Survey_Debug_Log";
    this.lastRequestTime = 0L;
    this.lastResponseTime = 0L;
    this.loading = false;
    this.enabled = true;

  }

  private static synchronized void ensureInstance() {
    if (instance == null) {
      instance = new SurveyUrls();
    }
  }

  public static SurveyUrls getInstance() {
    if (instance == null) {
      ensureInstance();
    }
    return instance;
  }

  static Uri withDefaultParams(Uri uri) {
    Uri.Builder builder = uri.buildUpon();
    // Each check rebuilds the URI so it sees parameters already in the input, and existing values
    // win: for ?lang=fr, lang stays fr and only os=Android is appended.
    if (builder
        .build()
        .getQueryParameter("lang") == null) {
      builder.appendQueryParameter("lang", Locale.getDefault().getLanguage());
    }
    if (builder
        .build()
        .getQueryParameter("os") == null) {
      builder.appendQueryParameter("os", "Android");
    }
    return builder.build();
  }
}
