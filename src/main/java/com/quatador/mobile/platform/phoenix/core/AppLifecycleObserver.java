/*
 * Watches the whole app's process lifecycle to refresh shared state when the app comes to the
 * foreground, and to decide whether the app lock screen must be shown. Once registerObserver has
 * attached it on the main thread, onStart schedules a refresh through the PrivacyConsentScheduler.
 * onResume starts an authenticator check, a config fetch into the shared ConfigCache and an ads-id
 * task, and on Lollipop and later may open AppLockActivity. On Lollipop and later, onPause stamps
 * the background time on every account and in the lock preferences. The isResumed and ready fields
 * record whether the app is in the foreground and whether the ads-id task has finished.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;

/**
 * Its callbacks follow the process-level lifecycle, so they fire when the app as a whole enters or
 * leaves the foreground, not for each activity.
 */
class AppLifecycleObserver implements LifecycleObserver {

    AppLifecycleObserver(final Context context) {

        this.context = context;

        appCache = new ConfigCache();
        sessionTracker = new PrivacyConsentScheduler(this.context);
    }

    /**
     * Registration must run on the main thread, so a call from any other thread is posted to the
     * main looper and the observer is attached later, after this method has returned.
     */
    final void registerObserver() {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            addLifecycleObserver();
        } else {
            new Handler(Looper.getMainLooper()).post(this::addLifecycleObserver);
        }
    }

    private void addLifecycleObserver() {
        try {
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (IndexOutOfBoundsException ex) {
            // Retry the registration once
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        } catch (NoSuchFieldError noSuchFieldError) {
            AnalyticsLogger.getInstance().logMessageEvent("phnx_app_lifecycle_add_observer_failure", noSuchFieldError.getLocalizedMessage());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @SuppressWarnings("unused")
    public void onStart()  {
        sessionTracker.scheduleRefresh(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @SuppressWarnings("unused")
    public void onResume() {

        // The authenticator check, the config fetch and, at the end, the ads-id task start on
        // every resume, whether or not the lock screen is shown.
        AuthenticatorMonitor.INSTANCE.startAuthenticatorCheck(context);
        new ConfigCache.ConfigFetchTask().execute(appCache, context);

        this.isResumed = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BiometricHelper lockManager = BiometricHelper.getInstance();

            if (lockManager.canConfirmCredential(context)) {

                boolean locked = false;

                // locked ends true if any account has its lock flag stored as the string true, and
                // the loop stops at the first such account. Each account is cast to
                // PhoenixAccount, so every stored account must be one.
                if (lockManager.isDeviceSecure(context)) {
                    AccountStore accountStore = (AccountStore) AccountStore.getInstance(context);
                    List<Account2> accounts = accountStore.getAccounts();
                    for (Account2 acc :accounts) {
                        locked = Boolean.parseBoolean(((PhoenixAccount) acc).getUserData(PhoenixAccount.lockEnabledKey));
                        if (locked) {
                            break;
                        }
                    }
                }

                // The time rule applies only when no account forced the lock. With now at 10000
                // ms, a lock timeout of 4000 and an allowed delay of 5000, offset is 6000, which
                // is more than 5000, so the app locks.
                if (!locked && lockManager.isBiometricSupported(context)) {

                    long currentTimeStamp = SystemClock.elapsedRealtime();
                    long allowedDelay = lockManager.getLockDelay(context);
                    long offset = currentTimeStamp - lockManager.getLockTimeout(context);

                    if (offset > allowedDelay) {
                        locked = true;
                    }
                }

                if (locked) {

                    // Show lock screen
                    ActivityHolder activityTracker = ((AccountStore) AccountStore.getInstance(context)).activityCallbacks;
                    Activity activeActivity;
                    // If no activity is tracked, or its reference has been cleared, the lock
                    // screen starts from the stored context, and FLAG_ACTIVITY_NEW_TASK lets a
                    // context that is not an activity start it.
                    if (activityTracker.activityRef == null) {
                        activeActivity = null;
                    } else {
                        activeActivity = activityTracker.activityRef.get();
                    }
                    if (activeActivity == null) {
                        Intent activityIntent = new Intent(context, AppLockActivity.class);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(activityIntent);
                    } else {
                        Intent activityIntent = new Intent(activeActivity, AppLockActivity.class);
                        activeActivity.startActivity(activityIntent);
                    }
                    // The flag is set after the lock screen is launched, and AppLockActivity
                    // clears it once the user authenticates.
                    BiometricHelper.setLockEnabledFlag(context, true);
                }
            }
        }

        // ready turns true only when the ads-id task reports that it has completed.
        AdsIdChangeTask.CompletionListener mCompletionListener = () -> markReady();
        new AdsIdChangeTask(mCompletionListener).execute(context);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @SuppressWarnings("unused")
    public void onPause() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BiometricHelper.getInstance();

            // Remember when the app went to the background
            long elapsedRealtime = SystemClock.elapsedRealtime();
            List<Account2> accounts = ((AccountStore) AccountStore.getInstance(context)).getAccounts();
            // One elapsedRealtime stamp, which is not moved by wall-clock changes, is written to
            // every account while PhoenixAccount.class is held, and then to both lock preferences.
            synchronized (PhoenixAccount.class) {
                for (Account2 account : accounts) {
                    ((PhoenixAccount) account).setAppLockBackgroundTime(elapsedRealtime);
                }
            }
            PhoenixUtils.LockPrefs.putPhoenixLong(context, "app_background_time", elapsedRealtime);
            PhoenixUtils.LockPrefs.putPackageLong(context, "allts", elapsedRealtime);
        }

        this.isResumed = false;
    }

    private Context context;
    /**
     * Filled by the config fetch task that starts on each resume.
     */
    ConfigCache appCache;
    /**
     * True from a resume until the next pause.
     */
    boolean isResumed;
    PrivacyConsentScheduler sessionTracker;
    /**
     * Set only by markReady and never reset in this class.
     */
    boolean ready;

    private void markReady() {
        ready = true;
    }
}
