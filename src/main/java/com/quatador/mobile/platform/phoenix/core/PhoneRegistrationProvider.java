/*
 * Runs the quick registration phone step for a web view in two calls. With z true, buildResponse
 * opens the hint picker and answers at once with a waiting or failed status. Once setPhoneNumber
 * has stored the picked number, a call with z false returns that number as JSON. Each outcome is
 * logged as an analytics event.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.IntentSender;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public final class PhoneRegistrationProvider extends StatusWebResponse {
    /**
     * Same value as the request code PhoneNumberHintProvider uses when it launches the picker.
     */
    private static final int PHONE_REQUEST_CODE = 2777;
    public static final Companion COMPANION = new Companion((byte) 0);
    public String phoneNumber;
    final Listener listener;
    private final PhoneNumberHintProvider phoneProvider;
    private final SmsRetriever sessionState;

    private String getPhoneNumber() {
        String str = this.phoneNumber;
        return str;
    }

    public final void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }

    public PhoneRegistrationProvider(FragmentActivity fragmentActivity, Listener listener2) {
        super("PhoneReg", "PhoneAccountProvider");
        this.listener = listener2;
        this.phoneProvider = new PhoneNumberHintProvider(fragmentActivity);
        this.sessionState = new SmsRetriever();
    }

    public final WebResourceResponse buildResponse(FragmentActivity fragmentActivity, boolean z) {
        WebResourceResponse webResourceResponse = null;
        if (z) {
            try {
                this.phoneProvider.launchHintPicker();
                AnalyticsLogger.getInstance();
                AnalyticsLogger.logEvent("phnx_quick_reg_phone_flow_start", (Map) null);
                // The number is not known yet, so the page gets a waiting status; the picked value
                // arrives later through setPhoneNumber.
                return this.phoneProvider.waitingResponse();
            } catch (IntentSender.SendIntentException unused) {
                AnalyticsLogger.getInstance();
                AnalyticsLogger.logEvent("phnx_quick_reg_phone_flow_failure", (Map) null);
                return this.phoneProvider.failedResponse();
            }
        }
        // Null means no result has been stored, so the method returns null; an empty string means
        // the picker gave nothing, which is logged as a failure but still answered with an empty
        // number.
        if (this.phoneNumber != null) {
            if (!TextUtils.isEmpty(getPhoneNumber())) {
                AnalyticsLogger.getInstance();
                AnalyticsLogger.logEvent("phnx_quick_reg_phone_flow_picker_success", (Map) null);
            } else {
                AnalyticsLogger.getInstance();
                AnalyticsLogger.logEvent("phnx_quick_reg_phone_flow_picker_failure", (Map) null);
            }
            webResourceResponse = PhoneNumberHintProvider.buildResponse(getPhoneNumber());
        }
        return webResourceResponse;
    }

    public interface Listener {
        void onFinished();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
