/*
 * Runs one sign-in or registration attempt and hands its outcome back to the caller. On a fresh
 * start it builds an AuthHelper from the launch intent's custom query params and picks the first
 * screen from the specId param: phone registration, quick registration or the web view. It starts
 * that screen for a result with the authorization request URL. On recreation it restores the
 * request and flags from the saved state instead. A redirect arrives through onActivityResult or
 * onNewIntent and passes through handleIntent and handleRedirect to the helper, whose callback is
 * handleAuthResult, which logs the outcome and either shows an error dialog or calls finishAuth.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.share.concurrent.StringUtils;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationException;

import org.json.JSONException;

public class AuthActivity extends BaseThemedActivity {

    /**
     * Stays null if restoring the saved request throws; handleIntent then reports a failure
     * instead of handling the redirect.
     */
    AuthHelper authHelper;

    /**
     * Set from each redirect intent, and added to the result only for the usernameregpst flow.
     */
    boolean federatedIdp = false;
    private boolean redirected;
    private boolean authActivityStopped;
    /**
     * Set when a redirect is handed to the helper, and used to compute p_dur on success.
     */
    private long startTime;
    /**
     * Chooses the first screen and is logged as regType. It is saved so that a recreated activity
     * keeps the same flow.
     */
    String specId;
    private String promptType;
    private String originData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity);

        if (savedInstanceState != null) {
            originData = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.OriginData");
            redirected = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected");
            specId = savedInstanceState.getString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType");
            authActivityStopped = savedInstanceState.getBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped");
            try {
                // The request is missing when the previous instance could not read it either.
                if (savedInstanceState.getString("SAVED_AUTH_REQUEST_KEY") == null) {
                    // Throwing here sends a missing request down the same path as unreadable JSON:
                    // it is logged and then handled as result 9001.
                    throw new JSONException("No saved auth request");
                }
                authHelper = new AuthHelper(savedInstanceState);
                authHelper.initAuthService(this);
            } catch (JSONException e) {
                new StringBuilder("Exception while parsing auth request as a json string:").append(e);
                AnalyticsLogger.getInstance().logMessageEvent("phnx_auth_helper_failure", "AuthHelper init failed because of JSON Exception");
                handleAuthResult(9001, null, null);
            }
        } else {
            Intent i = getIntent();
            final String originData = i.getStringExtra("com.quatador.mobile.platform.phoenix.core.OriginData");
            // The extra may be absent, and each use below checks it with StringUtils.isEmpty
            // first.
            final Map<String, String> customQueryParams =
                    (HashMap) i.getSerializableExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams");
            Map<String, Object> eventParams = AnalyticsLogger.originParams(originData);
            this.originData = originData;
            // Copy of the custom params passed to AuthHelper; it stays empty when none were given.
            final Map<String, String> params = new HashMap<>();

            if (!StringUtils.isEmpty(customQueryParams)) {
                // Get promptType
                String prompt = customQueryParams.get("prompt");
                if (!TextUtils.isEmpty(prompt)) {
                    promptType = prompt;
                    eventParams.put("p_type", promptType);
                }

                params.putAll(customQueryParams);
            }

            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_start", eventParams);

            authHelper = new AuthHelper(this, params);
            authHelper.initAuthService(this);
            Intent intent;

            specId = StringUtils.isEmpty(customQueryParams) ? null : customQueryParams.get("specId");

            // For example, specId phonereg or phoneregwithnodata opens
            // RegisterPhoneAccountActivity and usernameregpst opens QuickRegisterAccountActivity.
            // Any other specId, or none, falls through to the web view, which alone receives
            // login_hint as userName.
            if ("phoneregwithnodata".equals(specId) || "phonereg".equals(specId)) {
                intent = new Intent(this, RegisterPhoneAccountActivity.class);
            } else if ("usernameregpst".equals(specId)) {
                intent = new Intent(this, QuickRegisterAccountActivity.class);
            } else {
                // default to web flow
                intent = new Intent(this, AuthWebViewActivity.class);
                String userName = StringUtils.isEmpty(customQueryParams) ? null : customQueryParams.get("login_hint");
                if (!TextUtils.isEmpty(userName)) {
                    intent.putExtra("userName", userName);
                }
            }

            // Whichever screen was chosen gets the phone number hint and the full authorization
            // request URL, and its result returns here under request code 3333.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint", i.getStringExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint"));
            intent.putExtra("url", authHelper.mAuthRequest.toUri().toString());
            startActivityForResult(intent, 3333);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The request is saved only when a helper exists. A missing key makes the next onCreate
        // take the 9001 failure path.
        if (authHelper != null) {
            outState.putString("SAVED_AUTH_REQUEST_KEY", authHelper.mAuthRequest.jsonSerializeString());
        }
        outState.putString("com.quatador.mobile.platform.phoenix.core.OriginData", originData);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.Redirected", redirected);
        outState.putBoolean("com.quatador.mobile.platform.phoenix.core.AuthActivity.AuthActivityStopped", authActivityStopped);
        outState.putString("com.quatador.mobile.platform.phoenix.core.AuthActivity.RegType", specId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK with an intent is treated as a redirect, and RESULT_CANCELED is reported
        // as a user cancel.
        if (resultCode == RESULT_OK && intent != null) {
            handleIntent(intent);
        } else if (resultCode == RESULT_CANCELED) {
            handleAuthResult(RESULT_CANCELED, null, null);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void handleIntent(Intent intent) {

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        redirected = true;
        // The redirect URI is the intent's data and may be null; it is passed to the helper
        // unchanged.
        Uri redirectUri = intent.getData();

        federatedIdp = intent.getBooleanExtra("com.quatador.mobile.platform.phoenix.core.AuthActivity.federatedIdp", false);

        if (authHelper != null) {
            handleRedirect(redirectUri);
        } else {
            AnalyticsLogger.getInstance().logMessageEvent("phnx_auth_helper_failure", "AuthHelper is null");
            handleAuthResult(9001, null, null);
        }
    }

    private void handleRedirect(Uri redirectUri) {

        startTime = System.currentTimeMillis();
        Map<String, Object> params = AnalyticsLogger.originParams(originData);
        if (!TextUtils.isEmpty(promptType)) {
            params.put("p_type", promptType);
        }
        AnalyticsLogger.getInstance().logEvent("phnx_sign_in_redirect", params);

        // The helper reports its outcome by calling handleAuthResult with a result code, an intent
        // and an exception.
        authHelper.handleAuthResponse(this, redirectUri, this::handleAuthResult);
    }

    @Override
    public void onStop() {
        super.onStop();
        authActivityStopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        authActivityStopped = true;
    }

    private void returnResult(final int result, final Intent intent) {
        finishAuth(result, intent);
    }

    /**
     * When a non-empty "username" comes back, the current account stops getting this app's pushes
     * (it stays signed in) before the new name becomes current.
     */
    private void finishAuth(final int resultCode, final Intent intent) {

        if (intent != null) {
            String newUserName = intent.getStringExtra("username");
            if (!TextUtils.isEmpty(newUserName)) {
                String currentUserName = CoreUtils.getCurrentAccount(getApplicationContext());
                if (!TextUtils.isEmpty(currentUserName)) {
                    PhoenixAccount currentAccount = (PhoenixAccount) AccountStore.getInstance(getApplicationContext())
                            .getAccountByUsername(currentUserName);
                    if (currentAccount != null) {
                        currentAccount.disassociatePush(getApplicationContext(), null);
                    }
                }
                CoreUtils.setCurrentAccount(getApplicationContext(), newUserName);
            }

            // Only the quick registration flow gets federatedIdp added to the returned intent.
            if ("usernameregpst".equals(specId)) {
                intent.putExtra("federatedIdp", federatedIdp);
            }
        }
        // A null intent is passed through, so the caller then receives only the code.
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Every path logs a single outcome event built from the origin params, with p_type and regType
     * added when set. Codes other than RESULT_OK, 9001 and RESULT_CANCELED are logged as failures
     * and finish at once.
     */
    void handleAuthResult(int resultCode, final Intent intent, final AuthorizationException exception) {

        Map<String, Object> params = AnalyticsLogger.originParams(originData);
        if (!TextUtils.isEmpty(promptType)) {
            params.put("p_type", promptType);
        }
        if (!TextUtils.isEmpty(specId)) {
            params.put("regType", specId);
        }
        if (resultCode == RESULT_OK) {
            // RESULT_OK needs a non-null intent, and expn is copied into the analytics params only
            // when present.
            String expn = intent.getStringExtra("expn");
            if (!TextUtils.isEmpty(expn)) {
                params.put("expn", expn);
            }
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_success", params);
            // p_dur is added after the success event has been logged, so only the sampled timing
            // event carries it. For example, a redirect at 1000 ms and a result at 3500 ms give
            // 2500.
            params.put("p_dur", System.currentTimeMillis() - startTime);
            AnalyticsLogger.getInstance().logSampledEvent("phnx_exchange_code_for_token_time", params);
            finishAuth(resultCode, intent);
        } else if (resultCode == 9001) {
            if (exception != null) {
                int error_code;
                String error_msg;
                // The known request errors map, in this order, to error codes 1 through 8.
                // Anything else gets 9 and also carries the exception's raw code and error.
                if (AuthorizationException.AuthorizationRequestErrors.INVALID_REQUEST.equals(exception)) {
                    error_msg = "Invalid request";
                    error_code = 1;
                } else if (AuthorizationException.AuthorizationRequestErrors.UNAUTHORIZED_CLIENT.equals(exception)) {
                    error_msg = "Unauthorized client";
                    error_code = 2;
                } else if (AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.equals(exception)) {
                    error_msg = "Access denied";
                    error_code = 3;
                } else if (AuthorizationException.AuthorizationRequestErrors.UNSUPPORTED_RESPONSE_TYPE.equals(exception)) {
                    error_msg = "Unsupported response type";
                    error_code = 4;
                } else if (AuthorizationException.AuthorizationRequestErrors.INVALID_SCOPE.equals(exception)) {
                    error_msg = "Invalid scope";
                    error_code = 5;
                } else if (AuthorizationException.AuthorizationRequestErrors.SERVER_ERROR.equals(exception)) {
                    error_msg = "Server error";
                    error_code = 6;
                } else if (AuthorizationException.AuthorizationRequestErrors.TEMPORARILY_UNAVAILABLE.equals(exception)) {
                    error_msg = "Temporarily unavailable";
                    error_code = 7;
                } else if (AuthorizationException.AuthorizationRequestErrors.CLIENT_ERROR.equals(exception)) {
                    error_msg = "Client error";
                    error_code = 8;
                } else {
                    error_msg = "General error";
                    error_code = 9;
                    params.put("phnx_sign_in_app_auth_error_code", exception.code);
                    params.put("phnx_sign_in_app_auth_error_msg", exception.error);
                }
                params.put("error_code", error_code);
                params.put("p_e_msg", error_msg);
            }
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_failure", params);
            // The 9001 result goes back only after the user taps OK in the dialog.
            DialogDismissListener dismissListener = () -> returnResult(9001, intent);
            // Runs on the main thread so the dialog is built there, whichever thread delivers this
            // result.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog errorDialog = new Dialog(AuthActivity.this);
                    // Only a network error gets the no-internet message. Any other exception, or
                    // none, gets the try-again message.
                    if (exception != null && AuthorizationException.GeneralErrors.NETWORK_ERROR.equals(exception)) {
                        DialogUtils.showOneButtonDialog(errorDialog,
                                getString(R.string.phoenix_no_internet_connection),
                                getString(R.string.phoenix_ok),
                                view -> dismissDialog(errorDialog, dismissListener, view));
                    } else {
                        // general error
                        DialogUtils.showOneButtonDialog(errorDialog,
                                getString(R.string.phoenix_try_again_error),
                                getString(R.string.phoenix_ok),
                                view -> dismissDialog(errorDialog, dismissListener, view));
                    }
                    // The OK button is the only way to close the dialog, so the result is always
                    // returned through the dismiss listener.
                    errorDialog.setCancelable(false);
                    errorDialog.setCanceledOnTouchOutside(false);
                    // If the activity is already finishing, the dialog is not shown and its
                    // dismiss listener does not run.
                    if (!isFinishing()) {
                        errorDialog.show();
                    }
                }
            });
        } else if (resultCode == RESULT_CANCELED) {
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_user_canceled", params);
            finishAuth(resultCode, intent);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_sign_in_failure", params);
            finishAuth(resultCode, intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition on every finish path, including finishAuth.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Closes the dialog first, then lets the listener return the result and finish.
     */
    private static void dismissDialog(
            final Dialog dialog,
            final DialogDismissListener dismissListener,
            final View view) {
        dialog.dismiss();
        dismissListener.onDialogDismissed();
    }

    @Override
    public void onDestroy() {
        // Dispose the authorization service once
        if (authHelper != null && authHelper.mAuthService != null) {
            net.openid.appauth.AuthorizationService authService = authHelper.mAuthService;
            authService.dispose();
        }
        super.onDestroy();
    }

    /**
     * Called after the error dialog has been dismissed.
     */
    interface DialogDismissListener {
        void onDialogDismissed();
    }
}
