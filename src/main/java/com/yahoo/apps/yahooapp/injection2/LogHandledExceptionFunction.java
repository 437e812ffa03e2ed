package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Logs a Throwable as a handled exception; refreshLocationWeather uses it as its error callback.
 */
final class LogHandledExceptionFunction extends e.g.b.j_2 implements e.g.a.b_2 {
    public static final LogHandledExceptionFunction INSTANCE = new LogHandledExceptionFunction();

    LogHandledExceptionFunction() {
        super(1);
    }

    @Override
    public final Object invoke(Object throwable) {
        // The argument must be a Throwable; anything else throws ClassCastException.
        YCrashManager.logHandledException((Throwable) throwable);
        return e.s.a;
    }

    /**
     * These three describe the wrapped logging method: its owner class, its name, and its JVM
     * descriptor (takes a Throwable, returns void).
     */
    @Override
    public final e.k.c_2 a() {
        return e.g.b.t.a(YCrashManager.class);
    }

    @Override
    public final String b() {
        return "logHandledException";
    }

    @Override
    public final String c() {
        return "logHandledException(Ljava/lang/Throwable;)V";
    }
}
