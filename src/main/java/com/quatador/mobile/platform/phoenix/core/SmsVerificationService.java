/*
 * Sends and verifies SMS codes through the authentication server on a JobIntentService queue.
 * sendCode and verifyCode only enqueue intents carrying an action and extras. onHandleWork
 * dispatches on the action and posts a JSON body through AuthRetryHelper.postWithReauth to a
 * send_code or verify_code URL that carries AuthUrlBuilder's common parameters. The two steps
 * share one value: the referenceId returned by send_code is saved in Phoenix preferences and
 * consumed by the next verify_code request.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsVerificationService extends JobIntentService {

  private static final String ACTION_SEND_CODE =
      "com.quatador.mobile.platform.phoenix.core.action.ACTION_SEND_CODE";
  private static final String ACTION_VERIFY_CODE =
      "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.ACTION_VERIFY_CODE";
  private static final String EXTRA_USER_NAME =
      "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.userName";
  private static final String EXTRA_CODE =
      "com.quatador.mobile.platform.phoenix.core.SmsVerificationService.code";
  private static final String PHNX_REFERENCE_ID =
      "com.quatador.mobile.platform.phoenix.core.referenceId";
  /**
   * Holds the SmsRetriever started by the latest send request; each new send replaces it.
   */
  SmsRetriever session;

  public static void sendCode(Context context, String userName) {
    Intent verifyIntent = new Intent(context, SmsVerificationService.class);
    verifyIntent.setAction(ACTION_SEND_CODE);
    verifyIntent.putExtra(EXTRA_USER_NAME, userName);
    // Both entry points use the same job id, so their work goes through one queue and onHandleWork
    // handles one intent at a time.
    enqueueWork(context, SmsVerificationService.class, 1001, verifyIntent);
  }

  public static void verifyCode(Context context, String userName, String code) {
    Intent verifyIntent = new Intent(context, SmsVerificationService.class);
    verifyIntent.setAction(ACTION_VERIFY_CODE);
    verifyIntent.putExtra(EXTRA_USER_NAME, userName);
    verifyIntent.putExtra(EXTRA_CODE, code);
    enqueueWork(context, SmsVerificationService.class, 1001, verifyIntent);
  }

  @Override
  public void onHandleWork(Intent intent) {
    if (intent == null) {
      return;
    }
    final String action = intent.getAction();
    if (ACTION_SEND_CODE.equals(action)) {
      final String userName = intent.getStringExtra(EXTRA_USER_NAME);
      // Without a user name nothing is started or sent; only an analytics event records the
      // dropped request.
      if (TextUtils.isEmpty(userName)) {
        AnalyticsLogger.getInstance().logEvent("phnx_sms_action_send_code_no_username", null);
        return;
      }
      session = new SmsRetriever(userName);
      session.start(getApplicationContext());
      final Context context = getApplicationContext();
      Uri.Builder builder = new Uri.Builder();
      builder.scheme("https")
          .authority(AuthConfig.getHost(context))
          .appendEncodedPath(Uri.parse("api/v3/users/@me/services/send_code").getEncodedPath());
      String mSendCode =
          new AuthUrlBuilder(builder).appendCommonParams(context).build().toString();

      JSONObject mRequestBody = new JSONObject();
      try {
        // The user name is sent as the phone number with a plus prefix, so 15551234567 becomes
        // +15551234567.
        mRequestBody.put("phoneNumber", "+" + userName);
        mRequestBody.put("email", "");
        mRequestBody.put("appId", getApplicationContext().getPackageName());
      } catch (JSONException e) {
        return;
      }

      final AuthRetryHelper.ApiCallback callback =
          new AuthRetryHelper.ApiCallback() {
            @Override
            public void onSuccess(String response) {
              try {
                // A null response saves nothing. A body without referenceId throws into the catch,
                // so no new reference is stored.
                if (response != null) {
                  AnalyticsLogger.getInstance()
                      .logEvent("phnx_sms_verification_send_code_success", null);
                  JSONObject jsonObject = new JSONObject(response);
                  String refId = jsonObject.getString("referenceId");
                  saveReferenceId(context, refId);
                }
              } catch (JSONException e) {
                // The message is built but never logged
                new StringBuilder("Unable to parse the response body for sendCode call ")
                    .append(e.toString());
              }
            }

            @Override
            public void onFailure(int errorCode, ApiException ex) {
              String errorMessage = (ex != null) ? ex.getMessage() : null;
              AnalyticsLogger.getInstance()
                  .logErrorEvent(
                      "phnx_sms_verification_send_code_failure", errorCode, errorMessage);
            }
          };

      new AuthRetryHelper()
          .postWithReauth(context, userName, mSendCode, mRequestBody, callback);
    } else if (ACTION_VERIFY_CODE.equals(action)) {
      final String userName = intent.getStringExtra(EXTRA_USER_NAME);
      final String code = intent.getStringExtra(EXTRA_CODE);

      // Both values are required; if either is empty the request is dropped after an analytics
      // event.
      if (TextUtils.isEmpty(code) || TextUtils.isEmpty(userName)) {
        AnalyticsLogger.getInstance().logEvent("phnx_sms_action_verify_code_missing_info", null);
        return;
      }
      final Context context = getApplicationContext();
      JSONObject mRequestBody = new JSONObject();
      try {
        // Surrounding whitespace is trimmed, so " 123456 " is sent as 123456.
        mRequestBody.put("code", code.trim());
        Context applicationContext = getApplicationContext();
        // The stored reference is read and then cleared before the request goes out, so each saved
        // reference serves one verify attempt. A verify with no earlier successful send, or a
        // repeated verify, sends an empty referenceId.
        final String referenceId =
            PhoenixUtils.LockPrefs.getPhoenixPrefs(applicationContext)
                .getString(PHNX_REFERENCE_ID, "");
        PhoenixUtils.LockPrefs.putPhoenixString(applicationContext, PHNX_REFERENCE_ID, "");
        mRequestBody.put("referenceId", referenceId);
      } catch (JSONException e) {
        return;
      }
      Uri.Builder builder = new Uri.Builder();
      builder.scheme("https")
          .authority(AuthConfig.getHost(context))
          .appendEncodedPath(Uri.parse("api/v3/users/@me/services/verify_code").getEncodedPath());
      String url =
          new AuthUrlBuilder(builder).appendCommonParams(context).build().toString();
      final AuthRetryHelper.ApiCallback callback =
          new AuthRetryHelper.ApiCallback() {
            @Override
            public void onSuccess(String response) {
              AnalyticsLogger.getInstance()
                  .logEvent("phnx_sms_verification_verify_code_success", null);
            }

            @Override
            public void onFailure(int errorCode, ApiException ex) {
              String errorMessage = ex != null ? ex.getMessage() : null;
              AnalyticsLogger.getInstance()
                  .logErrorEvent(
                      "phnx_sms_verification_verify_code_failure", errorCode, errorMessage);
            }
          };
      new AuthRetryHelper()
          .postWithReauth(context, userName, url, mRequestBody, callback);
    }
  }

  /**
   * Overwrites any reference stored by an earlier send.
   */
  static void saveReferenceId(Context context, String referenceId) {
    PhoenixUtils.LockPrefs.putPhoenixString(context, PHNX_REFERENCE_ID, referenceId);
  }
}
