package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Wraps YCrashManager.logHandledException as a one-argument function. b() and c() give the wrapped
 * method's name and JVM signature.
 */
final class HandledExceptionLogger extends e.g.b.j_2 implements e.g.a.b_2 {
    public static final HandledExceptionLogger INSTANCE = new HandledExceptionLogger();

    HandledExceptionLogger() {
        super(1);
    }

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

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Throwable, or the cast throws ClassCastException.
        YCrashManager.logHandledException((Throwable) obj);
        return e.s.a;
    }
}
