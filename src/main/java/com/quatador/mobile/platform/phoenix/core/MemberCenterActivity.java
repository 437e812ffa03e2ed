/*
 * Opens a member center page on the login host in a web view. It uses an href and an optional
 * clientAuth taken from the intent and kept across recreation through the saved state bundle.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.net.Uri;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

public class MemberCenterActivity extends BaseWebViewActivity {
    String href;
    String clientAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored values take precedence so the recreated activity reopens the same page.
        if (savedInstanceState != null) {
            href = savedInstanceState.getString("saved_href");
            clientAuth = savedInstanceState.getString("saved_clientAuth");
        } else {
            href = getIntent().getStringExtra("href");
            clientAuth = getIntent().getStringExtra("clientAuth");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        outState.putString("saved_href", href);
        outState.putString("saved_clientAuth", clientAuth);
        super.onSaveInstanceState(outState);
    }

    @Override
    final String getDefaultUrl() {
        // One leading slash is removed before the already-encoded path is appended, e.g. "/a/b"
        // becomes "a/b", while "//a" keeps one slash.
        String endPoint = href.startsWith("/") ? href.substring(1) : href;
        PhoenixAccount account = (PhoenixAccount) AccountStore.getInstance(this).getAccountByUsername(userName);
        Uri.Builder uriBuilder = new AuthUrlBuilder(new Uri.Builder())
                                        .appendEmbeddedParams(this)
                                        .scheme("https")
                                        .authority(AuthConfig.getLoginHost(this))
                                        .appendEncodedPath(endPoint)
                                        .appendQueryParameter("aembed", "1")
                                        .appendQueryParameter("done", getDismissUrl(this))
                                        .appendQueryParameter("tcrumb", account.getUserData("tcrumb"));
        // clientAuth is appended only when present; aembed=1, done and the account's tcrumb are
        // always added.
        if (clientAuth != null) {
            uriBuilder.appendQueryParameter("clientAuth", clientAuth);
        }
        return uriBuilder.build().toString();
    }

    @Override
    final String getPageName() {
        return "member_center";
    }
}
