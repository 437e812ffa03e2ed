/*
 * Installs a process-wide uncaught exception handler that logs the exception, passes it to
 * CrashReportSender and then hands it to whatever handler was the default before install. A second
 * install while one of these is already the default changes nothing, so the chain never points
 * back at itself.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.http.Logger;

final class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final CrashReportSender reporter;

    private CrashExceptionHandler(CrashReportSender reporter) {
        this.reporter = reporter;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    static void install(CrashReportSender reporter) {
        CrashExceptionHandler handler = new CrashExceptionHandler(reporter);
        if (!(handler.defaultHandler instanceof CrashExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        Logger.logException(exception, "caught by YCrashExceptionHandler");

        // Catching Throwable here means even an Error raised while reporting cannot stop the
        // previous handler from running.
        try {
            reporter.onUncaughtException(thread, exception);
        } catch (Throwable x) {
            Logger.logException(x, "in YCrashExceptionHandler while handling uncaught exception");
        }

        if (defaultHandler != null) {
            Logger.logInfo("YCrashExceptionHandler re-raising exception");
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
