package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for an SMS message containing a verification code.
 * The startedSignal opens once listening has started or starting failed.
 * Clients should use the status property to learn the current state of the retriever.
 */
final class SmsRetriever {
    SmsReceiver receiver;
    OnSuccessListener<Void> successListener;
    OnFailureListener failureListener;
    String accountId;

    /**
     * With key "code", value holds the full SMS text, or "" when the message was empty. With key
     * "status", value describes the listening state or an error.
     */
    static final class SmsStatus {
        String key; // 'code' or 'status'
        String value;

        SmsStatus(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    // The signal opens after the SMS Retriever starts listening, or it fails.
    ConditionVariable startedSignal;

    volatile SmsStatus status;

    SmsRetriever(String accountId) {
        this.accountId = accountId;
        startedSignal = new ConditionVariable();
    }

    /**
     * This instance has no accountId, so a received code is never matched to an account.
     */
    SmsRetriever() {
        startedSignal = new ConditionVariable();
    }

    // Start listening for an SMS message
    final void start(Context context) {
        SmsRetrieverClient client = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context);

        SmsRetriever sms = this;
        // The listeners are kept in fields so that they stay referenced while the start task is
        // pending.
        successListener = (Void v) -> sms.onStartSuccess(context, v);
        failureListener = (e) -> sms.onStartFailure(e);
        client.startSmsRetriever()
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);

        status = new SmsStatus("status", "not started listening");
    }

    private void onStartSuccess(Context context, Void ignored) {
        status = new SmsStatus("status", "listening");
        // Log the success
        AnalyticsLogger.getInstance().logEvent("phnx_sms_retriever_start_success", (Map<String, Object>) null);

        // Register to receive broadcasts when an SMS arrives
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The receiver exists and is registered only after a successful start, so stop must not
        // run before that.
        receiver = new SmsReceiver();
        context.registerReceiver(receiver, filter,
                "com.google.android.gms.auth.api.phone.permission.SEND", null);
        startedSignal.open();
    }

    private void onStartFailure(Exception e) {
        // Log the failure
        AnalyticsLogger.getInstance().logEvent("phnx_sms_retriever_start_failure", (Map<String, Object>) null);

        // Update the status
        status = new SmsStatus("status", e.toString());

        // Open the signal so that waiters are not blocked
        startedSignal.open();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this must follow a successful start.
     */
    final void stop(Context context) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Blocks the caller for up to 15 s for the start to finish, then up to 20 s more while still
     * listening, about 35 s in the worst case. start must have run first, or status is null.
     */
    final void awaitStatus() {
        // startedSignal is always opened, either when it starts successfully or when there is a failure.
        startedSignal.block(15000);

        // Wait up to 20 seconds while still listening for an SMS message.
        int numSecs = 20;
        // The loop ends early once the receiver replaces status with a code or an error.
        while (status.value.equals("listening") && numSecs > 0) {
            try {
                Thread.sleep(1000);
                numSecs--;
            } catch (InterruptedException e) {
                // The interrupt flag is cleared by the exception and not restored. The wait simply
                // ends.
                numSecs = 0;
            }
        }
    }

    final class SmsReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                boolean success = false;
                Bundle extras = intent.getExtras();
                // Missing extras stop listening but leave status at "listening", so awaitStatus
                // waits out its 20 s.
                if (extras == null) {
                    stop(context);
                    return;
                }

                Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                // A missing Status leaves the receiver registered and status unchanged.
                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            // Get SMS message contents.
                            String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

                            // An empty message is stored as code "" and logged as an error rather
                            // than a success.
                            if (!TextUtils.isEmpty(message)) {
                                SmsRetriever.this.status = new SmsStatus("code", message);
                                success = true;

                                // Hand the code to the Sms Verification Service for a matching account.
                                Account2 acc = AccountStore.getInstance(context).getAccountByUsername(accountId);
                                // The code is passed on only when accountId names a stored Phoenix
                                // account.
                                if (acc instanceof PhoenixAccount) {
                                    SmsVerificationService.verifyCode(context, accountId, message);
                                }
                            } else {
                                SmsRetriever.this.status = new SmsStatus("code", "");
                            }
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            SmsRetriever.this.status = new SmsStatus("status", "timed out");
                            break;
                        case CommonStatusCodes.DEVELOPER_ERROR: //incorrect number of certs
                            SmsRetriever.this.status = new SmsStatus("status", "incorrect number of certificates");
                            break;
                        case CommonStatusCodes.ERROR:
                            SmsRetriever.this.status = new SmsStatus("status", "app collision");
                            break;
                        default:
                            SmsRetriever.this.status = new SmsStatus("status", Integer.toString(status.getStatusCode()));
                            break;
                    }
                    if (success) {
                        AnalyticsLogger.getInstance().logEvent("phnx_sms_retriever_received_sms", (Map<String, Object>) null);
                    } else {
                        Map<String, Object> paramsMap = new HashMap<>();
                        paramsMap.put("p_e_msg", SmsRetriever.this.status.value);
                        paramsMap.put("error_code", status.getStatusCode());
                        AnalyticsLogger.getInstance().logEvent("phnx_sms_retriever_received_error", paramsMap);
                    }
                    // Any result stops listening, so at most one SMS is handled per start.
                    stop(context);  // stop listening for SMSes.
                }
            }
        }
    }

    // returns either a code or an error message
    static String toJson(String key, String value) {
        // Returns "" when the JSON cannot be built, for example with a null key.
        JSONObject jSonWrapper = new JSONObject();
        try {
            jSonWrapper.put(key, value);
            return jSonWrapper.toString();
        } catch (JSONException e) {
            Log.logThrowable("AccountSmsRetriever", e);
        }
        return "";
    }
}
