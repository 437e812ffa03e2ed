package com.yahoo.apps.yahooapp.util;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Same wrapper as HandledExceptionLogger, used as the error handler in DeferredTaskQueue.start.
 * The argument must be a Throwable.
 */
final class HandledExceptionConsumer extends e.g.b.j_2 implements e.g.a.b_2 {
    public static final HandledExceptionConsumer INSTANCE = new HandledExceptionConsumer();

    HandledExceptionConsumer() {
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
        YCrashManager.logHandledException((Throwable) obj);
        return e.s.a;
    }
}
