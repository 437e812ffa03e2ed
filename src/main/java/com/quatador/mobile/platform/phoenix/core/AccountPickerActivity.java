/*
 * Shows the logged-in accounts and returns the one the user picks to the calling activity as a
 * result intent, or lets the user add an account through the login flow. Picking an account may
 * first need a biometric or device-credential check, depending on API level, and then
 * SelectAccountTask runs validateAccount in the background, which can refresh the account's
 * tokens. On success the account becomes current and the activity finishes with RESULT_OK and
 * AuthHelper's result intent. On failure it shows a network error or an invalid-token dialog whose
 * Continue button restarts sign-in. selectedUserName carries the chosen account across the prompt,
 * onActivityResult and instance-state restore.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.Set;

public class AccountPickerActivity extends BaseThemedActivity implements AccountListAdapter.AccountListListener {
    /**
     * Logged-in account count taken in onCreate; onStart compares against it on API 19 and lower.
     */
    int initialAccountCount;
    /**
     * Backed by accountStore and refreshed on resume, after a profile fetch and after a failed
     * selection; its count decides whether a cancelled or failed sign-in closes the picker.
     */
    AccountListAdapter accountAdapter;
    Toolbar toolbar;
    AccountRepository accountStore;
    /**
     * Username of the account being picked, kept because the credential prompt result (request
     * 10000) and the biometric callback look the account up again by this name.
     */
    String selectedUserName;
    /**
     * Created lazily on first show and reused afterwards.
     */
    Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_accounts);

        toolbar = (Toolbar)findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        // The screen title is shown in the R.id.title view, so the action bar's own title and home
        // button are turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.phoenix_account_picker));

        accountStore = AccountStore.getInstance(this);
        RecyclerView accountList = (RecyclerView) findViewById(R.id.phoenix_manage_accounts_list);
        // Passing this as the listener routes onAddAccount, onNoAccounts and onAccountSelected
        // back to this activity.
        accountAdapter = new AccountListAdapter(this, accountStore);
        accountList.setAdapter(accountAdapter);
        accountList.setHasFixedSize(true);
        accountList.setLayoutManager(new LinearLayoutManager(this));

        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_start", (Map<String, Object>) null);

        // Remembered so that onStart() can return an account added meanwhile on API 19 and lower.
        initialAccountCount = accountStore.getLoggedInAccounts().size();
    }

    private void showLoadingDialog() {
        // Skips showing when the activity is already finishing.
        if (isFinishing()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createProgressDialog(this);
            // Tapping outside the dialog does not close it.
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected final void dismissLoadingDialog() {
        // Returns early once finishing, so callers must dismiss before calling finish().
        if (isFinishing()) {
            return;
        }

        // Nothing to do if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        Set<Account2> accountSet = accountStore.getLoggedInAccounts();
        // Only on API 19 and lower, and only when the count differs from onCreate's; if the count
        // fell to zero nothing happens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && (initialAccountCount != accountSet.size())) {
            if (accountSet.size() > 0) {
                // Returns whichever account the set yields first, so the pick depends on the set's
                // iteration order.
                finishWithResult(Activity.RESULT_OK, AuthHelper.createResultIntent(accountSet.iterator().next()));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so the request-10000 result can still find the account after the activity is
        // recreated.
        outState.putString("saved_user_name", selectedUserName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called only with a non-null bundle, so no null check is needed here.
        selectedUserName = savedInstanceState.getString("saved_user_name");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the screen becomes visible, so changes made while away are
        // shown.
        accountAdapter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the request code used by onAddAccount and signInAgain for the login flow.
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_success", (Map<String, Object>) null);
                // The login flow's result intent is passed to the caller unchanged.
                finishWithResult(Activity.RESULT_OK, data);
                return;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_cancel", (Map<String, Object>) null);
                // A cancelled sign-in keeps the picker open while accounts remain; with none, it
                // closes with RESULT_CANCELED and no data.
                if (accountAdapter.getAccountCount() == 0) {
                    finishWithResult(resultCode, null);
                }
            } else if (resultCode == 9001) {
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_error", (Map<String, Object>) null);
                if (accountAdapter.getAccountCount() == 0) {
                    finishWithResult(resultCode, null);
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                final AccountStore accountStore = (AccountStore) AccountStore.getInstance(this);
                // A null lookup result makes selectAccount return without doing anything.
                final Account2 account = accountStore.getAccountByUsernameExact(selectedUserName);
                selectAccount(account);
            }
        }
    }

    /**
     * onNoAccounts calls finish() directly, so no result or end event is set there.
     */
    private void finishWithResult(int resultCode, Intent data) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_end", (Map<String, Object>) null);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();

        dismissLoadingDialog();
    }

    @Override
    public final void onAddAccount() {
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_start", (Map<String, Object>) null);
        Intent authenticatorIntent = new AuthIntents.LoginAuthIntentBuilder().buildAuthIntent(this);
        authenticatorIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");
        startActivityForResult(authenticatorIntent, 9001);
    }

    @Override
    public final void onNoAccounts() {
        finish();
    }

    @Override
    public final void onAccountSelected(Account2 account) {
        // Stored before any prompt so every later path can look the account up by name.
        selectedUserName = account.getUsername();

        // The lock check runs only from LOLLIPOP; below it, or with no lock, the account is
        // selected at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BiometricHelper biometricHelper = BiometricHelper.getInstance();
            if(biometricHelper.isLockSupported(this)) {
                biometricHelper = BiometricHelper.getInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Only success is overridden, so a failed or cancelled biometric prompt
                    // selects nothing and leaves the picker open.
                    biometricHelper.authenticate(this, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            final AccountStore accountStore = (AccountStore) AccountStore.getInstance(AccountPickerActivity.this);
                            final Account2 account = accountStore.getAccountByUsernameExact(selectedUserName);
                            selectAccount(account);
                        }
                    });
                } else {
                    // Below Q the device-credential screen is used instead, and its result comes
                    // back through onActivityResult with 10000.
                    biometricHelper.startDeviceCredentialPrompt(this, 10000);
                }
            } else {
                selectAccount(account);
            }
        } else {
            selectAccount(account);
        }
    }

    /**
     * A null account, such as a failed username lookup, is ignored.
     */
    final void selectAccount(final Account2 account) {
        if (account == null) {
            return;
        }

        showLoadingDialog();
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_start", (Map<String, Object>) null);
        // The argument order must match the casts in doInBackground: activity, account, callback.
        new SelectAccountTask().execute(this, account, new SignInCallback() {
            @Override
            public void onSuccess() {
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_success", (Map<String, Object>) null);
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_start", (Map<String, Object>) null);
                ((PhoenixAccount)account).fetchUserProfile(AccountPickerActivity.this, new ViewActions() {
                    @Override
                    public void onShow() {
                        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_success", (Map<String, Object>) null);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                accountAdapter.refresh();
                            }
                        });
                    }

                    @Override
                    public void onHide() {
                        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_fetch_user_info_error", (Map<String, Object>) null);
                    }
                });
                CoreUtils.setCurrentAccount(getApplicationContext(), account.getUsername());
                runOnUiThread(() -> finishWithAccount(account));
            }

            private void finishWithAccount(Account2 account) {
                // Must come before finishWithResult: after finish() isFinishing() is true and
                // dismissLoadingDialog would leave the dialog open.
                dismissLoadingDialog();
                Intent data = AuthHelper.createResultIntent(account);
                finishWithResult(Activity.RESULT_OK, data);
            }

            @Override
            public void onError(SignInCallback.ErrorType error) {
                // GENERAL_ERROR is logged with code 2, every other error type with 5.
                Map<String, Object> errorAttributes = ErrorLogger.addErrorInfo(null,
                        error == ErrorType.GENERAL_ERROR ? 2 : 5);
                AnalyticsLogger.getInstance().logEvent("phnx_account_picker_select_account_error", errorAttributes);
                runOnUiThread(() -> handleError(error, account));
            }

            private void handleError(SignInCallback.ErrorType err, Account2 account) {
                dismissLoadingDialog();
                // Reloads the list because validation may have changed the account's state.
                accountAdapter.refresh();
                if (err == SignInCallback.ErrorType.NETWORK_ERROR) {
                    DialogUtils.showNetworkError(AccountPickerActivity.this, getString(R.string.phoenix_unable_to_use_this_account));
                } else {
                    // Any error other than NETWORK_ERROR offers a fresh sign-in with the username
                    // as the login hint.
                    showInvalidTokenDialog(account.getUsername());
                }
            }
        });
    }

    /**
     * Continue runs signInAgain and Cancel just dismisses; back or an outside tap also closes it.
     */
    final void showInvalidTokenDialog(final String loginHint) {
        final Dialog invalidTokenDialog = new Dialog(this);

        DialogUtils.showTwoButtonDialog(invalidTokenDialog,
                getString(R.string.phoenix_unable_to_use_this_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                v -> signInAgain(invalidTokenDialog, loginHint, v),
                getString(R.string.phoenix_cancel),
                v -> dismissDialog(invalidTokenDialog, v));

        invalidTokenDialog.setCancelable(true);
        invalidTokenDialog.setCanceledOnTouchOutside(true);
        invalidTokenDialog.show();
    }

    /**
     * The unused View parameter lets this fit the click-listener lambda; the result returns
     * through request code 9001.
     */
    private void signInAgain(Dialog d, String loginHint, View view) {
        d.dismiss();
        AnalyticsLogger.getInstance().logEvent("phnx_account_picker_sign_in_start", (Map<String, Object>) null);
        AuthIntents.LoginAuthIntentBuilder intentBuilder = new AuthIntents.LoginAuthIntentBuilder();
        intentBuilder.loginHint = loginHint;
        Intent authenticatorIntent = intentBuilder.buildAuthIntent(this);
        authenticatorIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");
        startActivityForResult(authenticatorIntent, 9001);
    }

    private static void dismissDialog(Dialog d, View view) {
        d.dismiss();
    }

    // Runs off the main thread: syncs missing account data, then refreshes the token if it is no longer valid.
    private void validateAccount(Context context, Account2 account, final SignInCallback callback) {
        // The cast requires every account passed here to be a PhoenixAccount.
        PhoenixAccount phoenixAccount = (PhoenixAccount) account;
        if (phoenixAccount.getProfileFetchTime() == 0) {
            // A fetch time of 0 triggers a profile fetch with no callback, before the active and
            // token checks.
            phoenixAccount.fetchUserProfile(context, null);
        }
        // An inactive account fails as GENERAL_ERROR without any token check, which leads to the
        // invalid-token dialog.
        if (!phoenixAccount.isActive()) {
            callback.onError(SignInCallback.ErrorType.GENERAL_ERROR);
            return;
        }
        // A valid token reports success straight away on the calling background thread.
        if (phoenixAccount.isTokenValid()) {
            callback.onSuccess();
            return;
        }
        phoenixAccount.refreshTokens(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int error) {
                // Error -24 maps to NETWORK_ERROR; every other code maps to GENERAL_ERROR.
                callback.onError(error == -24 ? SignInCallback.ErrorType.NETWORK_ERROR : SignInCallback.ErrorType.GENERAL_ERROR);
            }
        });
    }

    /**
     * Static, so it holds no implicit activity reference; the activity arrives as params[0] and
     * the outcome goes only through the callback.
     */
    static final class SelectAccountTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            AccountPickerActivity activity = (AccountPickerActivity) params[0];
            Account2 account = (Account2) params[1];
            SignInCallback callback = (SignInCallback) params[2];
            activity.validateAccount(activity.getApplicationContext(), account, callback);
            return null;
        }
    }

}
