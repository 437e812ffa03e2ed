/*
 * Exercises the watch history from two sides: a database, DAO and repository built directly,
 * checking that saves land, that a second save of the same uuid replaces its row and that a DAO
 * delete prunes by timestamp; and a module component built afresh, whose repository feeds a
 * tracker that has been detached. Because the repository writes in the background, both tests poll
 * storage (awaitHistory, or a sleep loop on the tracker) instead of reading once.
 */
package com.yahoo.android.vemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.WorkManager;

import com.yahoo.android.vemodule.di.VEModuleHolder;
import com.yahoo.android.vemodule.di.modules.DatabaseModule;
import com.yahoo.android.vemodule.models.VERoomDatabase;
import com.yahoo.android.vemodule.models.watchhistory.WatchedVideoEntity;
import com.yahoo.android.vemodule.models.watchhistory.dao.WatchHistoryDao;
import com.yahoo.android.vemodule.repository.WatchHistoryRepository;
import com.yahoo.android.vemodule.utils.WatchHistoryTracker;
import com.yahoo.apps.yahooapp.view.base.LocalContentServer;

import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Watched videos are stored through the module's database, repository and DAO, and old ones pruned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchHistoryTest {

    /** The repository saves in the background: reads the history afresh until the condition holds. */
    private static List<WatchedVideoEntity> awaitHistory(WatchHistoryDao dao, Predicate<List<WatchedVideoEntity>> condition)
            throws Exception {
        // Polls at most 100 times with 100 ms sleeps, about ten seconds; if the condition never
        // holds, the last read is returned so the caller's assertions report what was actually
        // stored.
        List<WatchedVideoEntity> history = dao.observeWatchHistory().blockingFirst();
        for (int i = 0; i < 100 && !condition.test(history); i++) {
            Thread.sleep(100);
            history = dao.observeWatchHistory().blockingFirst();
        }
        return history;
    }

    @Test
    public void savedVideosAreStoredReplacedByUuidAndPrunedByAge() throws Exception {
        VERoomDatabase db = DatabaseModule.createDatabase(RuntimeEnvironment.getApplication());
        WatchHistoryDao dao = DatabaseModule.createDao(db);
        WatchHistoryRepository repository = new WatchHistoryRepository(dao);

        repository.saveVideos(Arrays.asList(
                new WatchedVideoEntity("uuid-a", 1000L, 40, false),
                new WatchedVideoEntity("uuid-b", 2000L, 100, true)));
        List<WatchedVideoEntity> stored = awaitHistory(dao, list -> list.size() == 2);
        assertEquals("uuid-a", stored.get(0).uuid);
        assertEquals(true, stored.get(1).skipped);

        // Saving the same video again replaces its row instead of adding a second one.
        repository.saveVideos(Arrays.asList(new WatchedVideoEntity("uuid-a", 3000L, 90, false)));
        // Waiting for uuid-a to sit second, not just for two rows, keeps the check from passing on
        // a list read before the replacing save landed, since the earlier list already had two
        // rows.
        stored = awaitHistory(dao, list -> list.size() == 2 && list.get(1).uuid.equals("uuid-a"));
        assertEquals(90, stored.get(1).watchedPercentage);

        // The daily job's cutoff is inclusive; like the job, it runs off the main thread.
        Thread job = new Thread(() -> dao.deleteOlderThan(2000L));
        job.start();
        // Joining makes the delete finish before polling; with a cutoff of 2000, uuid-b at exactly
        // 2000 goes with anything older, and only uuid-a at 3000 stays.
        job.join();
        stored = awaitHistory(dao, list -> list.size() == 1);
        assertEquals(3000L, stored.get(0).timestamp);
        db.close();
    }

    /** The module's one tracker is detached at each player change and bound to the next player: it keeps following storage. */
    @Test
    public void theTrackerStillLearnsStoredVideosAfterItsPlayerIsDetached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // WorkManager is initialized as the app's start would; a second initialization in the
            // same process throws IllegalStateException, which is ignored.
            WorkManager.initialize(app, new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        // Clearing the holder's component makes the init below build a new one for this test; the
        // earlier component is put back in finally.
        Object kept = LocalContentServer.swap(VEModuleHolder.class, "component", null);
        try {
            VEModuleHolder.INSTANCE.init(app);
            WatchHistoryRepository repository = VEModuleHolder.getComponent().repository();
            WatchHistoryTracker tracker = new WatchHistoryTracker(repository);
            // Detaching before the save checks that the tracker still learns of stored uuids with
            // no player bound; the loop allows about ten seconds for the background save.
            tracker.detach();

            repository.saveVideos(Arrays.asList(new WatchedVideoEntity("uuid-c", 1000L, 95, false)));
            for (int i = 0; i < 100 && !tracker.isRecorded("uuid-c"); i++) {
                Thread.sleep(100);
            }
            assertTrue(tracker.isRecorded("uuid-c"));
        } finally {
            LocalContentServer.swap(VEModuleHolder.class, "component", kept);
        }
    }
}
