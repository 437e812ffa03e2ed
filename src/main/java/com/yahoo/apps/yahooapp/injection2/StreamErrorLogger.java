package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Same behaviour as EntertainmentErrorLogger: the shared instance a logs each Throwable as
 * handled.
 */
public final class StreamErrorLogger<T> implements d.a.d.e_2 {
    public static final StreamErrorLogger a = new StreamErrorLogger();

    StreamErrorLogger() {
    }

    @Override
    public final void accept(Object th) {
        YCrashManager.logHandledException((Throwable) th);
    }
}
