/*
 * Runs the watch-history worker against a real module database holding a current row plus rows one
 * and three days old: run on the test's main thread it fails and leaves all three rows, run
 * through offMain on a separate thread it succeeds and removes only the three-day-old row. offMain
 * carries both the worker and every DAO read, since the database rejects main-thread queries.
 */
package com.yahoo.android.vemodule.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;
import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The daily job drops watched videos older than two days from the module's database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchHistoryJobTest {

    private static WatchHistoryJob newJob() {
        // Builds the worker outside WorkManager: a random id, no input data or tags, first run
        // attempt and a single-thread executor, with the remaining parameters left null.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        return new WatchHistoryJob(RuntimeEnvironment.getApplication(), params);
    }

    /** Room refuses the main thread; the worker runs on a background thread, like WorkManager runs it. */
    private static <T> T offMain(java.util.concurrent.Callable<T> work) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        // The exception is caught on this thread and rethrown after join, so a failure inside the
        // callable fails the test instead of ending with that thread.
        Thread t = new Thread(() -> {
            try {
                result.set(work.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        t.start();
        t.join();
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    @Test
    public void deletesHistoryOlderThanTwoDaysAndFailsOnTheMainThread() throws Exception {
        VERoomDatabase db = VERoomDatabase.Companion.create(RuntimeEnvironment.getApplication());
        WatchHistoryDao dao = db.getWatchHistoryDao();
        long now = System.currentTimeMillis();
        // One day in milliseconds, 86,400,000; with it the rows sit 3, 1 and 0 days before now, so
        // only "old" crosses the two-day cutoff.
        long day = 24L * 60 * 60 * 1000;
        offMain(() -> dao.insertAll(Arrays.asList(
                new WatchedVideoEntity("old", now - 3 * day, 100, false),
                new WatchedVideoEntity("yesterday", now - day, 50, false),
                new WatchedVideoEntity("today", now, 10, true))));

        // Run on the main thread, the database refuses the query: the job reports failure and keeps the rows.
        assertEquals(ListenableWorker.Result.failure(), newJob().doWork());
        assertEquals(3, offMain(() -> dao.observeWatchHistory().blockingFirst()).size());

        assertEquals(ListenableWorker.Result.success(), offMain(() -> newJob().doWork()));
        List<WatchedVideoEntity> left = offMain(() -> dao.observeWatchHistory().blockingFirst());
        assertEquals(2, left.size());
        assertEquals(false, left.stream().anyMatch(e -> e.uuid.equals("old")));
        db.close();
    }
}
