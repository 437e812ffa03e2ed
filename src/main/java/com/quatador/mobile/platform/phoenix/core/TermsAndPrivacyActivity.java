/*
 * Opens the terms of service or privacy link for a user in a Custom Tab. onCreate logs a start
 * event and runs LegalLinksTask. On success it moves to the UI thread and opens the link for the
 * requested type; on failure it shows an error dialog. The launched flag ties this together:
 * openLegalLink sets it when the tab starts, it survives recreation through saved state, and
 * onResume finishes the activity once it is set, which happens when the user returns from the tab.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import java.util.HashMap;
import java.util.Map;

public class TermsAndPrivacyActivity extends BaseThemedActivity {
  public static final int TERMS = 100;
  private static final String SAVED_IS_LAUNCHED = "saved_is_launched";
  private static final String UNABLE_TO_PARSE = "Unable to parse server response to get final link";

  boolean launched = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tos_privacy_activity);

    // A recreated activity restores the flag. If the tab was already launched it does not fetch the
    // links again, and onResume then decides whether to finish.
    if (savedInstanceState != null) {
      launched = savedInstanceState.getBoolean(SAVED_IS_LAUNCHED);
      if (launched) {
        return;
      }
    }

    final Intent intent = getIntent();
    // Any value other than TERMS opens the privacy link; a missing extra defaults to TERMS.
    final int launchType =
        intent.getIntExtra(
            "com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.LegalLaunchType", TERMS);
    String userName =
        intent.getStringExtra("com.quatador.mobile.platform.phoenix.core.TermsAndPrivacyActivity.UserName");

    String startEventName =
        (launchType == TERMS) ? "phnx_legal_terms_start" : "phnx_legal_privacy_start";
    AnalyticsLogger.getInstance().logEvent(startEventName, null);

    LegalLinksTask task =
        new LegalLinksTask(
            new LegalLinksTask.LegalLinksCallback() {
              @Override
              public void onSuccess(final TermsLinks result) {
                runOnUiThread(() -> dispatchLinks(launchType, result));
              }

              private void dispatchLinks(int launchType, TermsLinks result) {
                // An instance destroyed by recreation leaves the launch to the new one, which
                // fetches again.
                if (isDestroyed()) {
                  return;
                }
                if (launchType == TERMS) {
                  openLegalLink(result.utosUrl);
                } else {
                  openLegalLink(result.privacyUrl);
                }
              }

              @Override
              public void onFailure(int reason) {
                reportLinkError(reason);
              }
            });
    // The fetch is asynchronous, so the first onResume still sees launched as false and the
    // activity stays open while the links load.
    task.execute(this, userName);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(SAVED_IS_LAUNCHED, launched);
    super.onSaveInstanceState(outState);
  }

  final void reportLinkError(int reason) {
    Map<String, Object> payload = new HashMap<>();
    String errorMessage;
    // Reason 1 gives the no-connection message with error_code 2, reason 2 gives the retry message
    // with error_code 3, and any other reason gives the retry message with error_code 1.
    if (reason == 1) {
      errorMessage = getString(R.string.phoenix_no_internet_connection);
      payload.put("error_code", 2);
      payload.put("p_e_msg", "No Network");
    } else if (reason == 2) {
      errorMessage = getString(R.string.phoenix_try_again_error);
      payload.put("error_code", 3);
      payload.put("p_e_msg", UNABLE_TO_PARSE);
    } else {
      errorMessage = getString(R.string.phoenix_try_again_error);
      payload.put("error_code", 1);
      payload.put("p_e_msg", "Something went wrong");
    }
    AnalyticsLogger.getInstance().logEvent("phnx_legal_link_retrieval_failure", payload);
    // Only the dialog is posted with runOnUiThread, so this method can be called from any thread;
    // the event is logged from the calling thread.
    runOnUiThread(() -> showMessage(errorMessage));
  }

  private void showMessage(String message) {
    DialogUtils.showMessageDialog(this, message, true);
  }

  final void openLegalLink(String url) {
    // A URL that fails Patterns.WEB_URL leaves launched false, so the activity stays open behind
    // the error dialog.
    boolean validUrl = Patterns.WEB_URL.matcher(url).matches();
    if (!validUrl) {
      DialogUtils.showMessageDialog(this, getString(R.string.phoenix_try_again_error), true);
      Map<String, Object> payload = new HashMap<>();
      payload.put("error_code", 6);
      payload.put("p_e_msg", "We received an invalid url for the tos or privacy link");
      AnalyticsLogger.getInstance().logEvent("phnx_legal_link_retrieval_failure", payload);
    } else {
      AnalyticsLogger.getInstance().logEvent("phnx_legal_link_retrieval_success", null);
      Uri u = Uri.parse(url);
      // setup custom tabs
      TypedValue typedValue = new TypedValue();
      getTheme().resolveAttribute(R.attr.phoenixToolbarColor, typedValue, true);
      int toolbarColor = typedValue.data;
      CustomTabsIntent tabsIntent =
          new CustomTabsIntent.Builder().setToolbarColor(toolbarColor).build();

      // Set before startActivity so that the onResume after the user returns from the tab finishes
      // this activity.
      launched = true;
      final String packageName = CoreUtils.BrowserUtils.findCustomTabsBrowser(this, url);
      Intent intent = tabsIntent.intent;
      // Instant apps leave the package unset and let the system pick the browser; otherwise the
      // tab goes to the browser that findCustomTabsBrowser chose.
      if (!com.google.android.gms.common.wrappers.InstantApps.isInstantApp(this)) {
        intent.setPackage(packageName);
      }
      intent.setData(u);
      intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);
      int tosPrivacyTabsFlag = Intent.FLAG_ACTIVITY_NO_HISTORY;
      // setFlags replaces any flags the CustomTabsIntent carried, leaving NO_HISTORY alone, so the
      // tab is not kept in history once the user leaves it.
      intent.setFlags(tosPrivacyTabsFlag);
      try {
        startActivity(intent);
      } catch (IllegalArgumentException | ActivityNotFoundException e) {
        // no browser app on the device can launch the intent
        Log.e("TermsAndPrivacyActivity", "Exception because there are no browser on the device" + e);
        Toast.makeText(this, getString(R.string.phoenix_no_browser_available), Toast.LENGTH_SHORT).show();
        finish();
        return;
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (launched) {
      finish();
    }
  }

  @Override
  public void finish() {
    // Every finish path, including onResume and the no-browser path, logs phnx_legal_end.
    AnalyticsLogger.getInstance().logEvent("phnx_legal_end", null);
    super.finish();
  }
}
