/*
 * Base activity that applies the Phoenix theme, logs which theme variant it resolved to, and calls
 * CoreUtils.enableSecureFlag while no account is signed in.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

class BaseThemedActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so the activity is created with it; a stored value of
    // 0 falls back to the default DayNight style.
    final int value = PhoenixState.getValue();
    if (value != 0) {
      setTheme(value);
    } else {
      setTheme(R.style.Theme_Phoenix_DayNight_Default);
    }
    String theme =
        CoreUtils.ThemeUtils.resolveThemeAttribute(this, R.attr.phoenixTheme).string.toString();
    AnalyticsLogger analyticsLogger = AnalyticsLogger.getInstance();
    String analyticsEvent = "phnx_theme_unknown";
    // Any other theme value keeps the phnx_theme_unknown event.
    switch (theme) {
      case "light":
        analyticsEvent = "phnx_theme_force_light";
        break;
      case "device_light":
        analyticsEvent = "phnx_theme_device_light";
        break;
      case "dark":
        analyticsEvent = "phnx_theme_force_dark";
        break;
      case "device_dark":
        analyticsEvent = "phnx_theme_device_dark";
        break;
    }
    analyticsLogger.logEvent(analyticsEvent, null);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    if (!AccountsHelper.SignInStateChecker.isSignedIn(getApplicationContext())) {
      CoreUtils.enableSecureFlag(this);
    }
    super.onStart();
  }
}
