/*
 * Keeps a single periodic background job that refreshes privacy consent, following a remote
 * configuration flag. Creating the scheduler registers a YConfig listener. When experiments load
 * and WorkManager is initialized, scheduleRefresh looks up the unique work named from the prefix
 * and the package name. On the single-thread executor it then enqueues the job if the flag is on
 * and no live job exists, or cancels any existing job if the flag is off.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.yahoo.android.yconfig.SetupListener;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class PrivacyConsentScheduler {
    private static String WORK_NAME_PREFIX = "privacy_consent_refresh_";
    /**
     * Period of the job in hours; it is read when the request is built, so a change affects only
     * jobs enqueued afterwards.
     */
    private static long refreshIntervalHours = 12;
    public static final Companion COMPANION = new Companion((byte) 0);
    /**
     * One thread, so the lookups queued by repeated scheduleRefresh calls are handled one at a
     * time, in order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void scheduleRefresh(final Context context) {
        // The name includes the package, so each app gets its own unique work and its own cancel
        // target.
        final String str = WORK_NAME_PREFIX + context.getApplicationContext().getPackageName();
        final com.google.common.util.concurrent.ListenableFuture<List<WorkInfo>> existingWork = getExistingWork(context, str);
        existingWork.addListener(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (PrivacyConsentScheduler.isBackgroundRefreshEnabled(context)) {
                        // get() does not block here because the listener runs only after the
                        // future has completed.
                        PrivacyConsentScheduler.enqueueRefresh(context, str, existingWork.get());
                        return;
                    }
                    List<WorkInfo> list = existingWork.get();
                    if (!(list == null || list.isEmpty())) {
                        // With the flag off, an existing job is cancelled; with no job there is
                        // nothing to do.
                        WorkManager.getInstance(context).cancelUniqueWork(str);
                    }
                } catch (Throwable th) {
                    // Errors from the future, such as ExecutionException, propagate unwrapped on
                    // the executor thread; rethrow only casts and never returns.
                    throw rethrow(th);
                }
            }

            // Rethrows checked exceptions from the future without wrapping them.
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
                throw (T) th;
            }
        }, getExecutor());
    }

    private ExecutorService getExecutor() {
        ExecutorService executorService = this.executor;
        return executorService;
    }

    private static com.google.common.util.concurrent.ListenableFuture<List<WorkInfo>> getExistingWork(Context context, String str) {
        com.google.common.util.concurrent.ListenableFuture<List<WorkInfo>> workInfosForUniqueWork = WorkManager.getInstance(context).getWorkInfosForUniqueWork(str);
        return workInfosForUniqueWork;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public static boolean isWorkManagerAvailable(Context context) {
        try {
            // getInstance throws IllegalStateException when WorkManager has not been initialized;
            // that case is reported as false instead of propagating.
            WorkManager.getInstance(context);
            return true;
        } catch (IllegalStateException unused) {
            return false;
        }
    }

    public static final boolean isBackgroundRefreshEnabled(Context context) {
        YConfig instance = YConfig.getInstance(context);
        // Reads the flag from the default configuration on each call, so the currently loaded
        // value decides.
        return instance.getDefaultConfig().getBoolean("oath_privacy_consent_background_refresh_enable");
    }

    public static final void enqueueRefresh(Context context, String str, List<WorkInfo> list) {
        boolean z = true;
        if (!(list == null || list.isEmpty())) {
            // Only the first WorkInfo is inspected: a null or empty list, or a first entry that is
            // CANCELLED, allows enqueueing; any other state, such as ENQUEUED or RUNNING, leaves
            // the existing job alone.
            if (WorkInfo.State.CANCELLED != list.get(0).getState()) {
                z = false;
            }
        }
        if (z) {
            Constraints build = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            WorkRequest build2 = new PeriodicWorkRequest.Builder(PrivacyConsentRefreshWorker.class, refreshIntervalHours, TimeUnit.HOURS).setConstraints(build).addTag(str).build();
            // REPLACE means a cancelled job under the same name is replaced by this new request.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(str, ExistingPeriodicWorkPolicy.REPLACE, (PeriodicWorkRequest) build2);
            AnalyticsLogger.getInstance();
            AnalyticsLogger.logEvent("phnx_consent_refresh_job_scheduled_success", (Map) null);
        }
    }

    public PrivacyConsentScheduler(final Context context) {
        YConfig instance = YConfig.getInstance(context);
        instance.setListener(new SetupListener() {
            @Override
            public final void onError(YConfigException yConfigException) {
            }

            @Override
            public final void onLoadExperiments() {
                // Scheduling runs only after experiments load and only if WorkManager is
                // initialized; onError and onSetupFinished do nothing, so a failed load never
                // schedules.
                if (PrivacyConsentScheduler.isWorkManagerAvailable(context)) {
                    PrivacyConsentScheduler.this.scheduleRefresh(context);
                }
            }

            @Override
            public final void onSetupFinished() {
            }
        });
    }
}
