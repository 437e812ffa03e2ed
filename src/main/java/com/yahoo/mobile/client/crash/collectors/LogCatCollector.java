package com.yahoo.mobile.client.crash.collectors;

import com.yahoo.mobile.client.crash.utils.Utils;

import java.io.IOException;

/** The last lines of the device log, read with the logcat tool. */
public final class LogCatCollector {
    private LogCatCollector() {
    }

    public static String collectLogCat(int lines) {
        return run(new String[]{"logcat", "-d", "-v", "threadtime", "-t", Integer.toString(Math.max(lines, 1))});
    }

    /** For native crashes the crash buffer is read too. */
    public static String collectLogCatForNativeCrash(int lines) {
        return run(new String[]{"logcat", "-d", "-v", "threadtime", "-b", "main", "-b", "crash",
                "-t", Integer.toString(Math.max(lines, 1))});
    }

    private static String run(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            return Utils.readText(process.getInputStream());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
