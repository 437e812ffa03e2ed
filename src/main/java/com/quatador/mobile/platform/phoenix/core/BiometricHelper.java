package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Static helpers for App Lock and Account Lock state and for the system credential and biometric
 * prompts.
 */
final class BiometricHelper {
    private static BiometricHelper sBiometricHelper = null;

    private BiometricHelper() {}

    private static synchronized void ensureInstance() {
        if (sBiometricHelper == null) {
            sBiometricHelper = new BiometricHelper();
        }
    }

    /**
     * Lazy singleton. Creation is synchronized and re-checks null, so concurrent first calls still
     * create one instance.
     */
    static BiometricHelper getInstance() {
        if (sBiometricHelper == null) {
            ensureInstance();
        }
        return sBiometricHelper;
    }

    /**
     * Check if the device is protected by a secure lock screen
     * @param context app context
     */
    static boolean isDeviceSecure(final Context context) {
        if (context == null) {
            return false;
        }
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // API 23+ uses isDeviceSecure and API 21–22 uses isKeyguardSecure. Below 21, or with a
        // null context or keyguard, the result is false.
        return keyguardManager != null && (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && keyguardManager.isDeviceSecure() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && keyguardManager.isKeyguardSecure());
    }

    /**
     * Check for native CI flow apps available on the device
     * @param context app context
     */
    static boolean canConfirmCredential(final Context context) {
        // Before API 29 this is true only if something can handle the confirm-credential intent.
        // The empty title and text only serve to build the intent for that check. From 29 it is
        // always true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager != null && CoreUtils.isPackageInstalled(context, keyguardManager.createConfirmDeviceCredentialIntent("", ""));
        }
        return true;
    }

    private static void saveAppLock(final Context context, final boolean value) {
        PhoenixUtils.LockPrefs.putPhoenixBoolean(context, "app_lock", value);
        PhoenixUtils.LockPrefs.putPackageBoolean(context, PhoenixUtils.LockPrefs.appPrefKey, value);
    }

    private static void saveAppLockInterval(final Context context, final long value) {
        PhoenixUtils.LockPrefs.putPhoenixLong(context, "app_lock_interval", value);
        // FIFTEEN_SECONDS is stored under "lt" as 200 rather than 15000. Every other interval is
        // stored in ms as given, e.g. ONE_MINUTE as 60000.
        if (value == LockTimeout.FIFTEEN_SECONDS.mValue) {
            PhoenixUtils.LockPrefs.putPackageLong(context, "lt", 200L);
        } else {
            PhoenixUtils.LockPrefs.putPackageLong(context, "lt", value);
        }
    }

    private static void saveAccountLock(final Context context, final boolean value) {
        PhoenixUtils.LockPrefs.putPhoenixBoolean(context, "account_lock", value);
        PhoenixUtils.LockPrefs.putPackageBoolean(context, PhoenixUtils.LockPrefs.prefKey, value);
        // Every change to Account Lock resets the account-device flag to false.
        PhoenixUtils.LockPrefs.putPackageBoolean(context, PhoenixUtils.LockPrefs.isDeviceLockKey, false);
    }

    /**
     * Handles the Account Lock feature runtime as well as managing lock states in memory and in the secure system storage
     *
     * @param context app context
     * @param value true or false to set the account lock state
     */
    static void setAccountLock(final Context context, final boolean value) {
        ((AccountStore) AccountStore.getInstance(context)).setAllAccountsAccountLock(value);
        // Updates the in-memory store first, then persists the value in both preference stores.
        saveAccountLock(context, value);
    }

    /**
     * Handles the App Lock feature runtime as well as managing lock states in memory and in the secure system storage
     *
     * @param context app context
     * @param value true or false to set the app lock state
     */
    static void setAppLock(final Context context, final boolean value) {
        ((AccountStore) AccountStore.getInstance(context)).setAllAccountsAppLock(value);
        saveAppLock(context, value);
    }

    /**
     * Saves the lock timeout value in runtime and secure system storage
     *
     * @param context app context
     * @param value the value in milliseconds that App Lock uses to set the lock timeout duration
     */
    static void setAppLockInterval(final Context context, final long value) {
        ((AccountStore) AccountStore.getInstance(context)).setAllAccountsInterval(value);
        saveAppLockInterval(context, value);
    }

    static void setLockEnabledFlag(final Context context, final boolean value) {
        ((AccountStore) AccountStore.getInstance(context)).setAllAccountsLockSetting(value);
    }

    static boolean isLockSupported(final Context context) {
        // Both the device lock and the store's own check must pass.
        return BiometricHelper.isDeviceSecure(context) && ((AccountStore) AccountStore.getInstance(context)).isAccountLocked(context);
    }

    static boolean isBiometricSupported(final Context context) {
        return BiometricHelper.isDeviceSecure(context) && ((AccountStore) AccountStore.getInstance(context)).isAppLocked(context);
    }

    static long getLockDelay(final Context context) {
        return ((AccountStore) AccountStore.getInstance(context)).getAppLockInterval(context);
    }

    static long getLockTimeout(final Context context) {
        return ((AccountStore) AccountStore.getInstance(context)).getAppBackgroundTime(context);
    }

    static void authenticate(final Activity activityContext, final BiometricPrompt.AuthenticationCallback authCallback) {
        final BiometricPrompt.Builder promptBuilder = new BiometricPrompt.Builder(activityContext);
        showBiometricPrompt(activityContext, promptBuilder, authCallback);
    }

    private static void showBiometricPrompt(final Activity activityContext, final BiometricPrompt.Builder promptBuilder, final BiometricPrompt.AuthenticationCallback authCallback) {
        final String promptTitle = activityContext.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        final String promptSubtitle = activityContext.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);

        // BiometricPrompt needs API 28 and setDeviceCredentialAllowed API 29. With it, the user
        // can fall back to the device PIN, pattern or password.
        final BiometricPrompt bm = promptBuilder.setDeviceCredentialAllowed(true).setTitle(promptTitle).setDescription(promptSubtitle).build();
        final CancellationSignal cs = new CancellationSignal();
        // Callbacks run on the main thread.
        final Executor executor = new MainThreadExecutor();
        bm.authenticate(cs, executor, authCallback);
    }


    /**
     * Start the Confirm Device Credential prompt.
     * @param activity reference to activity.
     * @param requestCode request code to send to onActivityResult.
     */
    static void startDeviceCredentialPrompt(final Activity activity, final int requestCode) {
        final KeyguardManager keyguardManager = (KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE);
        final String promptTitle = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_title);
        final String promptSubtitle = activity.getResources().getString(R.string.phoenix_security_confirm_credentials_subtitle);
        // Without a KeyguardManager nothing starts, and the caller gets no onActivityResult for
        // requestCode.
        if (keyguardManager != null) {
            activity.startActivityForResult(keyguardManager.createConfirmDeviceCredentialIntent(promptTitle, promptSubtitle), requestCode);
        }
    }

    /**
     * Posts each command to the main looper, so callbacks may touch views.
     */
    static final class MainThreadExecutor implements Executor {
        final private Handler handler = new Handler(Looper.getMainLooper());

        @Override public final void execute(final Runnable command) {
            handler.post(command);
        }
    }

}
