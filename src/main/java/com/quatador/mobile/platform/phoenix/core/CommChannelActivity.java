/*
 * Web view activity that opens a login-host page whose already-encoded path comes from the
 * comm_channel_path extra.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

public class CommChannelActivity extends BaseWebViewActivity {
    String commChannelPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        commChannelPath = getIntent().getStringExtra("comm_channel_path");
        super.onCreate(savedInstanceState);
    }

    @Override
    final String getDefaultUrl() {
        AccountRepository accountStore = AccountStore.getInstance(this);
        PhoenixAccount account = (PhoenixAccount) accountStore.getAccountByUsername(userName);

        if (account != null) {
            return new AuthUrlBuilder(new Uri.Builder())
                    .appendEmbeddedParams(this)
                    .scheme("https")
                    .authority(AuthConfig.getLoginHost(this))
                    .appendEncodedPath(commChannelPath)
                    .appendQueryParameter("done", getDismissUrl(this))
                    .appendQueryParameter("tcrumb", account.getUserData("tcrumb"))
                    .build()
                    .toString();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and finishes only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    final String getPageName() {
        return "comm_channel_webview";
    }
}
