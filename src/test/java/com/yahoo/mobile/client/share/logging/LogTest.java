/*
 * Exercises the logging helper's in-memory ring buffer through the calls the app makes: initialize
 * with the application, log at several levels, then read the whole buffer back as one string. One
 * test relies on the level read from resources to drop debug records while keeping warnings and
 * errors in call order. The other logs past the buffer's capacity and expects the earliest records
 * to be gone.
 */
package com.yahoo.mobile.client.share.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Log set up as the app does it keeps recent records in its ring buffer, filtered by level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogTest {

    @Test
    public void recordsAtOrAboveTheLevelReachTheBuffer() {
        Application app = RuntimeEnvironment.getApplication();
        Log.initialize(app);
        Log.setFilesDir(app);
        // DEBUG_LEVEL is WARN in the app's resources
        assertEquals(android.util.Log.WARN, Log.logLevel);

        Log.debug("Test", "hidden debug line");
        Log.warning("Test", "first warning");
        // The non-ASCII characters check that readLogs gives back the message text intact.
        Log.error("Test", "an error é€");
        String logs = Log.getLogBuffer().readLogs();

        assertFalse(logs.contains("hidden debug line"));
        assertTrue(logs.contains("W/Test: first warning"));
        assertTrue(logs.contains("E/Test: an error é€"));
        // Comparing positions shows that records are kept in the order they were logged.
        assertTrue(logs.indexOf("first warning") < logs.indexOf("an error"));
    }

    @Test
    public void aFullBufferDropsTheOldestRecords() {
        Log.initialize(RuntimeEnvironment.getApplication());
        Log.error("Test", "oldest record");
        // Builds a 10,000-character payload, 1000 copies of ten digits, so each record is about 10
        // kB.
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            line.append("0123456789");
        }
        // 30 records of 10 kB overflow the 250000-byte buffer
        for (int i = 0; i < 30; i++) {
            Log.error("Test", "record " + i + " " + line);
        }
        String logs = Log.getLogBuffer().readLogs();
        // 30 records of about 10 kB come to roughly 300000 bytes against 250000, so at least 50000
        // bytes of the oldest records must have gone, while record 29 as the newest remains.
        assertFalse(logs.contains("oldest record"));
        assertTrue(logs.contains("record 29 "));
        assertFalse(logs.contains("record 0 "));
    }
}
