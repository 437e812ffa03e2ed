package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The periodic job that PrivacyConsentScheduler enqueues: it renews the privacy consent of the
 * device and of every signed-in account.
 */
public final class PrivacyConsentRefreshWorker extends Worker {
    public PrivacyConsentRefreshWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        AccountStore store = AccountStore.from(context);
        store.getTrapManager().requestPrivacy(context, null);
        for (Account2 account : store.getLoggedInAccounts()) {
            store.getTrapManager().requestPrivacy(context, account);
        }
        AnalyticsLogger.logEvent("phnx_consent_refresh_job_run", null);
        return Result.success();
    }
}
