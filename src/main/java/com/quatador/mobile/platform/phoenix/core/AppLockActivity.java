/*
 * Lock screen that stays up until the user authenticates. On creation it puts the app label into
 * the title and description. It then starts authentication at once, unless the window is in
 * multi-window mode or a prompt is already pending, and the button starts it again. Success comes
 * either through the biometric callback or as request code 100 with RESULT_OK in onActivityResult,
 * and both paths clear the lock flag and finish. Back is blocked while the device is secure, and
 * the activity closes itself on resume if the device is no longer secure.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AppLockActivity extends BaseThemedActivity {

    private BiometricHelper lockManager;

    /**
     * Saved and restored with the instance state, so a recreated activity does not launch the same
     * prompt twice.
     */
    private boolean waitingForCredential = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            waitingForCredential = savedInstanceState.getBoolean("is_waiting_for_credential");
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.phoenix_app_lock);

        lockManager = BiometricHelper.getInstance();

        CharSequence appLabel = CoreUtils.getAppLabel(this);
        TextView lock_title = findViewById(R.id.app_lock_title);
        TextView lock_desc = findViewById(R.id.app_lock_desc);
        lock_title.setText(getString(R.string.phoenix_app_lock_message, appLabel));
        lock_desc.setText(getString(R.string.phoenix_app_lock_desc, appLabel));

        View button = findViewById(R.id.app_lock_button);
        button.setOnClickListener(this::onAuthButtonClick);
        // In multi-window mode no prompt starts on its own, and the user must press the button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            return;
        }
        if (lockManager.isDeviceSecure(this) && !waitingForCredential) {
            // Avoid prompting again while a prompt is pending
            waitingForCredential = true;
            startAuthentication();
        }
    }

    private void onAuthButtonClick(View view) {
        startAuthentication();
    }

    private void startAuthentication() {
        // Only a build whose codename is exactly Q uses the biometric prompt. Every other build
        // opens the device-credential screen with request code 100, and its result comes back
        // through onActivityResult.
        if (android.os.Build.VERSION.CODENAME.equals("Q")) {
            lockManager.authenticate(this, createAuthCallback());
        } else {
            lockManager.startDeviceCredentialPrompt(this, 100);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("is_waiting_for_credential", waitingForCredential);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the screen lock was removed while this activity was hidden, there is nothing to check
        // against, so it finishes.
        if (!lockManager.isDeviceSecure(this)) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        if (lockManager.isDeviceSecure(this)) {
            Toast.makeText(this, R.string.phoenix_app_lock_authentication_required, Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any other result, including a cancel, leaves the activity open with the lock flag still
        // set.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            AnalyticsLogger.getInstance().logEvent("phnx_app_lock_resolved", null);
            waitingForCredential = false;
            BiometricHelper.getInstance().setLockEnabledFlag(getApplicationContext(), false);
            finish();
        }
    }

    private BiometricPrompt.AuthenticationCallback createAuthCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public final void onAuthenticationSucceeded(
                    BiometricPrompt.AuthenticationResult result) {
                AnalyticsLogger.getInstance().logEvent("phnx_app_lock_resolved", null);
                waitingForCredential = false;
                BiometricHelper.getInstance().setLockEnabledFlag(getApplicationContext(), false);
                finish();
            }
        };
    }
}
