/*
 * Hosts a sign-in web page whose address comes from the launching intent or, after recreation,
 * from the saved state, and finishes right away when neither supplies one. getDefaultUrl marks the
 * address with webview=1 and, when an auth content provider resolves and returns a token, adds it
 * as vzAppToken. While the page runs, interceptRequest answers two login-host paths locally:
 * getOTP from a lazily started SmsRetriever, and getSecurityKey from a lazily created
 * Fido2Handler, whose activity result arrives through onActivityResult. onStop unregisters the SMS
 * receiver and marks the retriever as not listening.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import com.carrier.auth.provider.ProviderConfig;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class AuthWebViewActivity extends BaseWebViewActivity {
    String url;
    SmsRetriever smsRetriever;
    private Fido2Handler securityKeyHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored state wins over the intent so a recreated activity reopens the same page; a
        // null url finishes the activity right after base setup.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("saved_url");
        } else {
            url = getIntent().getStringExtra("url");
        }
        if (url == null) {
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        outState.putString("saved_url", url);
        super.onSaveInstanceState(outState);
    }

    @Override
    final String getDefaultUrl() {
        if (url != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("webview", "1");
            String appToken = null;
            CarrierAuthManager authManager = new CarrierAuthManager(getApplication());
            authManager.authProvider = new CarrierAuthProvider((Context) authManager.context);
            CarrierAuthProvider provider = authManager.authProvider;
            PackageManager packageManager = provider.context.getPackageManager();
            // Look for an installed auth content provider, preferring one from a trusted package
            String providerPackage = null;
            // Authorities are tried in ProviderConfig.AUTHORITIES order. For each one that
            // resolves, a package listed in TRUSTED_PACKAGES ends the whole search. Otherwise, if
            // allowUntrustedProvider is set, the resolved package is taken and the plain break
            // also leaves the outer loop; if it is not set, the next authority is tried.
            findProvider:
            for (String authority : ProviderConfig.AUTHORITIES) {
                ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
                if (info != null) {
                    for (String trustedPackage : ProviderConfig.TRUSTED_PACKAGES) {
                        if (trustedPackage.equals(info.packageName)) {
                            providerPackage = info.packageName;
                            break findProvider;
                        }
                    }
                    if (provider.allowUntrustedProvider) {
                        providerPackage = info.packageName;
                        break;
                    }
                }
            }
            // A token is requested only when some provider package was chosen, and it is used only
            // on SUCCESS with non-null tokenInfo; any other outcome leaves the URL without
            // vzAppToken.
            if (providerPackage != null) {
                CarrierAuthProvider tokenProvider = authManager.authProvider;
                tokenProvider.requestMode = tokenProvider.tokenRequestMode;
                CarrierAuthProvider.AuthResult result = tokenProvider.requestToken();
                if (CarrierAuthProvider.ResultCode.SUCCESS == result.resultCode && result.tokenInfo != null) {
                    appToken = result.tokenInfo.token;
                }
            }
            if (appToken != null) builder.appendQueryParameter("vzAppToken", appToken);
            return builder.build().toString();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the handler: request code 3437 with data is forwarded to
        // Fido2Handler, and every result still goes on to the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3437:
                    if (data != null) securityKeyHelper.handleFido2Result(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    protected WebResourceResponse interceptRequest(@NotNull String url) {
        String server = AuthConfig.getLoginHost(this);
        if (url.startsWith("https://" + server + "/phoenix/v1/getOTP")) {
            // The retriever is started once per activity; later getOTP requests reuse it and reply
            // with its current status as JSON after awaitStatus returns.
            if (smsRetriever == null) {
                smsRetriever = new SmsRetriever();
                smsRetriever.start(this);
            }
            smsRetriever.awaitStatus();
            SmsRetriever.SmsStatus status = smsRetriever.status;
            String msg = SmsRetriever.toJson(status.key, status.value);
            return new WebResourceResponse("application/json", "UTF-8",
                    new ByteArrayInputStream(msg.getBytes(StandardCharsets.UTF_8)));
        } else if (url.startsWith("https://" + server + "/phoenix/v1/getSecurityKey")) {
            String data = Uri.parse(url).getQueryParameter("data");
            // A missing or empty data parameter fails at once, without creating a handler.
            if (TextUtils.isEmpty(data)) {
                return Fido2Handler.failedResponse();
            }
            // Authentication starts only on the first request. Later requests poll, getting the
            // stored result once it is available and a pending reply until then.
            if (securityKeyHelper == null) {
                securityKeyHelper = new Fido2Handler();
                securityKeyHelper.authenticate(this, data);
            }
            if (securityKeyHelper.hasPendingResponse()) return securityKeyHelper.takePendingResponse();
            return Fido2Handler.pendingPollResponse();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        SmsRetriever retriever = smsRetriever;
        if (retriever != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is only logged. The retriever stays assigned, so a later
            // getOTP call reuses it and reads the not-listening status set here.
            if (retriever.receiver != null) {
                try {
                    unregisterReceiver(retriever.receiver);
                } catch (IllegalArgumentException e) {
                    AnalyticsLogger.getInstance().logEvent("phnx_sms_retriever_stop", null);
                }
            }
            retriever.status = new SmsRetriever.SmsStatus("status", "not listening");
        }
        super.onStop();
    }

    @Override
    String getPageName() {
        return "auth_webview";
    }
}
