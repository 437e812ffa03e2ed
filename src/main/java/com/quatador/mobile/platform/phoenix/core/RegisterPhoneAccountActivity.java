/*
 * Extends the sign-in web view for phone registration by answering the page's getphonenumber
 * request locally. The number comes from the intent's hint extra or, failing that, from the hint
 * picker. Once a pick result arrives, the current page is reloaded with device headers so it asks
 * again and now receives the stored number. Every other request falls through to the parent's OTP
 * and security key handling.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class RegisterPhoneAccountActivity extends AuthWebViewActivity {
    PhoneNumberHintProvider phoneNumberHelper;
    private boolean pickerShown = false;
    String phoneNumberHint = "";

    @Override
    public void onStart() {
        // Re-read on every start, so a later start overwrites the stored hint with the intent's
        // value.
        this.phoneNumberHint = this.getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint");
        super.onStart();
    }

    @Override
    protected final Map<String, String> getExtraHeaders() {
        Map<String, String> extraHeaders = new HashMap<>();
        AccountStore accountStore = (AccountStore)AccountStore.getInstance(this);
        // sdk-device-id carries the Base64 of the session token built for the app context, and
        // sdk-device-secret carries the first account cookie from the account store.
        String deviceId = AccountsHelper.encodeBase64(new SessionTokenBuilder().buildToken(this.getApplicationContext()));
        extraHeaders.put("sdk-device-id", deviceId);
        String firstAccountCookie = accountStore.getFirstAccountCookie();
        extraHeaders.put("sdk-device-secret", firstAccountCookie);
        return extraHeaders;
    }

    @Nullable
    @Override
    protected final WebResourceResponse interceptRequest(@NotNull String url) {
        String metaserver = AuthConfig.getLoginHost(this);
        if (url.startsWith("https://" + metaserver + "/phoenix/v1/getphonenumber")) {
            WebResourceResponse phoneNumberResponse;
            Map<String, Object> paramsForAnalytics = new HashMap<>();
            // A hint or an earlier picker launch means the number is answered directly; the start
            // event with type PhoneRegWithDefaultNumber is logged only when no picker was shown.
            if (!TextUtils.isEmpty(this.phoneNumberHint) || this.pickerShown) {
                if (!this.pickerShown) {
                    paramsForAnalytics.put("p_type", "PhoneRegWithDefaultNumber");
                    AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_start", paramsForAnalytics);
                }
                phoneNumberResponse = PhoneNumberHintProvider.buildResponse(this.phoneNumberHint);
            } else {
                // Set before launching so a repeated request, such as the reload after the pick,
                // does not open the picker again.
                this.pickerShown = true;
                this.phoneNumberHelper = new PhoneNumberHintProvider(this);
                try {
                    this.phoneNumberHelper.launchHintPicker();
                    paramsForAnalytics.put("p_type", "PhoneRegWithPhoneNumberPicker");
                    AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_start", paramsForAnalytics);
                    phoneNumberResponse = this.phoneNumberHelper.pickerResponse();
                } catch (IntentSender.SendIntentException e) {
                    AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_failure", null);
                    // If the picker cannot be launched, a failure event is logged and the page
                    // gets the error response.
                    phoneNumberResponse = this.phoneNumberHelper.errorResponse();
                }
            }
            return phoneNumberResponse;
        } else {
            return super.interceptRequest(url);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 2777) {
            // The picked number replaces the hint even when it is empty; an empty result logs a
            // picker failure.
            this.phoneNumberHint = PhoneNumberHintProvider.extractCredentialId(requestCode, data);

            if (!TextUtils.isEmpty(this.phoneNumberHint)) {
                Map<String, Object> params = new HashMap<>();
                params.put("p_msg", phoneNumberHint);
                AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_picker_success", params);
            } else {
                AnalyticsLogger.getInstance().logEvent("phnx_reg_phone_flow_picker_failure", null);
            }

            // Reloading the current URL with the device headers makes the page request
            // getphonenumber again, now answered from the first branch; with no current URL the
            // activity finishes.
            String url = this.webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                this.webView.loadUrl(url, this.getExtraHeaders());
            } else {
                this.finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity rather than stepping through web history.
        this.finish();
    }

    @Override
    final String getPageName() {
        return "prog_reg_webview";
    }
}
