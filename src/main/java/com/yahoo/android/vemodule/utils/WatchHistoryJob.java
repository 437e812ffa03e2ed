/*
 * Runs as a WorkManager Worker that opens the module's Room database and removes watch-history
 * rows older than a cutoff.
 */
package com.yahoo.android.vemodule.utils;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Calendar;

/**
 * A background job that deletes any video watch history from the database that is older than 2 days.
 */
public final class WatchHistoryJob extends Worker {

    /**
     * Has no members; only the static companion field below refers to it.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }

    public static final Companion companion = new Companion((byte) 0);

    public WatchHistoryJob(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        ListenableWorker.Result result;
        Context context = getApplicationContext();
        try {
            VERoomDatabase.Companion companion = VERoomDatabase.Companion;
            VERoomDatabase db = VERoomDatabase.Companion.create(context);
            // The cutoff is the current local time minus two calendar days, passed to
            // deleteOlderThan as epoch milliseconds. For example, a run at 12:00 removes entries
            // stamped before 12:00 two days earlier.
            Calendar twoDaysBack = Calendar.getInstance();
            twoDaysBack.add(Calendar.DAY_OF_MONTH, -2);
            db.getWatchHistoryDao().deleteOlderThan(twoDaysBack.getTimeInMillis());
            result = ListenableWorker.Result.success();
        } catch (Throwable e) {
            Log.errorWithThrowable("WatchHistoryJob", "Error deleting old watched videos", e);
            result = ListenableWorker.Result.failure();
        }
        return result;
    }
}
