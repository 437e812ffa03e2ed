/*
 * Shows an account or privacy trap page in the inherited web view and reacts to the page's
 * JavaScript actions. TrapIntentBuilder packs url, userName and trapType into extras. onCreate
 * reads url and trapType from saved state or the intent, and closes when no url is present. For a
 * matching account, account traps clear the stored account_traps data and load the url with done
 * and tcrumb added. Privacy traps report the user's action or cancellation through
 * TrapFetcher.sendPrivacyRequest.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TrapActivity extends BaseWebViewActivity {
  public static final String ACCOUNT_TRAP = "account";
  public static final String PRIVACY_TRAP = "privacy";
  String trapType;
  String url;

  static final class TrapIntentBuilder {
    String url;
    String userName;
    String trapType;

    public Intent toIntent(Context context) {
      Intent mIntent = new Intent(context, TrapActivity.class);
      // Empty or null values are left out, so the activity reads them back as null.
      if (!StringUtils.isEmpty(url)) {
        mIntent.putExtra("url", url);
      }
      if (!StringUtils.isEmpty(userName)) {
        mIntent.putExtra("userName", userName);
      }
      if (!StringUtils.isEmpty(trapType)) {
        mIntent.putExtra("trapType", trapType);
      }
      return mIntent;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Saved state takes priority over the intent, so a recreated activity keeps its url and trap
    // type.
    if (savedInstanceState != null) {
      url = savedInstanceState.getString("saved_url");
      trapType = savedInstanceState.getString("saved_trap_type");
    } else {
      url = getIntent().getStringExtra("url");
      trapType = getIntent().getStringExtra("trapType");
    }
    // Without a URL there is nothing to load, so the activity closes. It finishes before
    // super.onCreate, so BaseWebViewActivity loads no page.
    if (url == null) {
      finish();
      super.onCreate(savedInstanceState);
      return;
    }
    super.onCreate(savedInstanceState);
    Account2 account = AccountStore.getInstance(this).getAccountByUsername(userName);
    // Only account traps clear account_traps, and only when an account matches the user name.
    if (account != null && isAccountTrap()) {
      ((PhoenixAccount) account).setUserData("account_traps", null);
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("saved_url", url);
    outState.putString("saved_trap_type", trapType);
    super.onSaveInstanceState(outState);
  }

  @Override
  final String getDefaultUrl() {
    PhoenixAccount account =
        (PhoenixAccount) AccountStore.getInstance(this).getAccountByUsername(userName);
    if (account != null && isAccountTrap()) {
      return Uri.parse(url)
          .buildUpon()
          .appendQueryParameter("done", getDismissUrl(this))
          .appendQueryParameter("tcrumb", account.getUserData("tcrumb"))
          .build()
          .toString();
    } else {
      return url;
    }
  }

  @Override
  final Map<String, Object> getExtraLogData() {
    Map<String, Object> payload = AnalyticsLogger.localeParams();
    if (isPrivacyTrap()) {
      AnalyticsLogger.withType(payload, "privacy");
    } else if (isAccountTrap()) {
      AnalyticsLogger.withType(payload, "account");
    }

    return payload;
  }

  @Override
  protected final void handleJsAction(
      Context context, String jsCallSubString, HashMap<String, String> paramsInMap) {
    String logEvent = null;
    if ("signIn".equals(jsCallSubString)) {
      notifyTrapAction(context, paramsInMap);
      Intent in;
      // Any parameters from the page become custom query params of the login intent.
      if (!StringUtils.isEmpty(paramsInMap)) {
        AuthIntents.LoginAuthIntentBuilder intentBuilder = new AuthIntents.LoginAuthIntentBuilder();
        intentBuilder.customQueryParams = paramsInMap;
        in = intentBuilder.buildAuthIntent(this);
      } else {
        in = new AuthIntents.LoginAuthIntentBuilder().buildAuthIntent(this);
      }
      in.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "trap");
      // The activity finishes right after starting sign-in, so the trap page is not left under the
      // login screen.
      startActivityForResult(in, 9002);
      finish();
      logEvent = "phnx_trap_sign_in_start";
    } else if ("dismiss".equals(jsCallSubString)) {
      notifyTrapAction(context, paramsInMap);
      logEvent = "phnx_trap_user_acted";
    }

    // Only signIn and dismiss log an event here, but every action is also passed to the base
    // class.
    if (!StringUtils.isEmpty(logEvent)) {
      AnalyticsLogger.getInstance().logEvent(logEvent, getExtraLogData());
    }

    super.handleJsAction(context, jsCallSubString, paramsInMap);
  }

  private void notifyTrapAction(Context context, Map<String, String> options) {
    // Account traps and unknown types send nothing.
    if (isPrivacyTrap()) {
      AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
      accountStore.getTrapManager();
      TrapFetcher.sendPrivacyRequest(this, userName, options);
    }
  }

  private boolean isAccountTrap() {
    return ACCOUNT_TRAP.equals(trapType);
  }

  private boolean isPrivacyTrap() {
    return PRIVACY_TRAP.equals(trapType);
  }

  @Override
  public void onBackPressed() {
    // Back first moves through the page history. Only when no history is left is the trap logged
    // as cancelled and, for a privacy trap, reported with empty options before the activity
    // closes.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      AnalyticsLogger.getInstance().logEvent("phnx_trap_canceled", getExtraLogData());
      notifyTrapAction(this, Collections.emptyMap());
      super.onBackPressed();
    }
  }

  @Override
  final String getPageName() {
    return "trap";
  }
}
