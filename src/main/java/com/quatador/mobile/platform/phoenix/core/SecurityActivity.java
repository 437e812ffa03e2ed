/*
 * Settings screen with two switches and a lock timeout picker, all backed by BiometricHelper.
 * Turning a switch on writes the setting at once, while turning it off first asks for the device
 * credential and clears the setting only when that prompt returns RESULT_OK. onResume re-reads the
 * switch states, or resets and disables everything when the device is secure but credentials
 * cannot be confirmed. Both switches require a secure device.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

public class SecurityActivity extends BaseThemedActivity {
    Toolbar toolbar;
    SwitchCompat accountLockSwitch;
    SwitchCompat appLockSwitch;
    LinearLayout timeoutContainer;
    BiometricHelper lockSettings;
    RadioGroup timeoutGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockSettings = BiometricHelper.getInstance();

        setContentView(R.layout.phoenix_security);
        toolbar = (Toolbar) findViewById(R.id.phoenix_security_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        accountLockSwitch = (SwitchCompat) findViewById(R.id.account_security_switch);
        accountLockSwitch.setOnClickListener(this::onAccountLockToggled);

        appLockSwitch = (SwitchCompat) findViewById(R.id.app_security_switch);
        appLockSwitch.setOnClickListener(this::onAppLockToggled);

        timeoutContainer = (LinearLayout) findViewById(R.id.phoenix_security_configure_timeout);
        timeoutGroup = (RadioGroup) findViewById(R.id.phoenix_security_timeout_interval_group);
        timeoutGroup.setOnCheckedChangeListener(this::onTimeoutSelected);
        AnalyticsLogger.getInstance().logEvent("phnx_sec_settings_shown", null);
    }

    /**
     * Click handler: the switch has already flipped, so isChecked gives the new state. Without a
     * secure device, a dialog is shown and the switch is forced off. Turning the switch off starts
     * the credential prompt with request code 123; turning it on enables the account lock.
     */
    private void onAccountLockToggled(@NonNull View view) {
        SwitchCompat toggle = (SwitchCompat) view;
        if (!BiometricHelper.isDeviceSecure(this)) {
            DialogUtils.showSecurityDialog(this);
            toggle.setChecked(false);
            return;
        }

        if (!toggle.isChecked()) {
            // confirm credential
            BiometricHelper.startDeviceCredentialPrompt(this, 123);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_account_lock_on", null);
            BiometricHelper.setAccountLock(this, true);
        }
    }

    /**
     * Same flow as the account switch, with request code 234; enabling also reveals the timeout
     * choices.
     */
    private void onAppLockToggled(@NonNull View view) {
        SwitchCompat toggle = (SwitchCompat) view;
        if (!BiometricHelper.isDeviceSecure(this)) {
            DialogUtils.showSecurityDialog(this);
            toggle.setChecked(false);
            return;
        }

        if (!toggle.isChecked()) {
            // confirm credential
            BiometricHelper.startDeviceCredentialPrompt(this, 234);
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_app_lock_on", null);
            BiometricHelper.setAppLock(this, true);
            updateTimeoutVisibility();
        }
    }

    private void onNavigationClick(@NonNull View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A secure device that cannot confirm credentials gets both locks and the lock flag
        // cleared and the interval reset to ONE_MINUTE. Its switches are disabled and the timeout
        // views hidden.
        if (BiometricHelper.isDeviceSecure(this) && !BiometricHelper.canConfirmCredential(this)) {
            BiometricHelper.setAccountLock(this, false);
            BiometricHelper.setAppLock(this, false);
            BiometricHelper.setLockEnabledFlag(this, false);
            BiometricHelper.setAppLockInterval(this, LockTimeout.ONE_MINUTE.mValue);
            accountLockSwitch.setEnabled(false);
            appLockSwitch.setEnabled(false);
            timeoutContainer.setVisibility(View.GONE);
            timeoutGroup.setVisibility(View.GONE);
        } else {
            // The account switch follows isLockSupported and the app switch follows
            // isBiometricSupported; this also runs after a credential prompt returns, since
            // onActivityResult precedes onResume.
            accountLockSwitch.setChecked(BiometricHelper.isLockSupported(this));
            appLockSwitch.setChecked(BiometricHelper.isBiometricSupported(this));
            updateTimeoutVisibility();
        }
    }

    /**
     * The timeout group's radio button ids must equal LockTimeout title resources, because the
     * stored delay is mapped to its title resource and checked as a view id. The check may fire
     * onTimeoutSelected, which stores the same interval again.
     */
    private void updateTimeoutVisibility() {
        if (!appLockSwitch.isChecked()) {
            timeoutContainer.setVisibility(View.GONE);
        } else {
            timeoutContainer.setVisibility(View.VISIBLE);
            long timeout = BiometricHelper.getLockDelay(this);
            int timeoutTitle = LockTimeout.fromMillis(timeout).getTitleRes();
            timeoutGroup.check(timeoutTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // RESULT_OK confirms turning a lock off; any other result, such as a cancelled prompt,
        // turns it back on.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 123) {
                    AnalyticsLogger.getInstance().logEvent("phnx_account_lock_off", null);
                    BiometricHelper.setAccountLock(this, false);
                } else if (requestCode == 234) {
                    AnalyticsLogger.getInstance().logEvent("phnx_app_lock_off", null);
                    BiometricHelper.setAppLock(this, false);
                }
                break;
            default:
                if (requestCode == 123) {
                    BiometricHelper.setAccountLock(this, true);
                } else if (requestCode == 234) {
                    BiometricHelper.setAppLock(this, true);
                }
                break;
        }
    }

    private void onTimeoutSelected(@NonNull RadioGroup group, int id) {
        // Maps the checked button id back to a LockTimeout and stores its mValue as the app lock
        // interval.
        BiometricHelper.setAppLockInterval(this, LockTimeout.fromTitleRes(id).mValue);
    }
}
