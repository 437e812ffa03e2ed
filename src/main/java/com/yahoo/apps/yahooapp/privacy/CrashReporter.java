package com.yahoo.apps.yahooapp.privacy;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import e.g.b.j_2;
import e.g.b.t;
import e.s;

public final class CrashReporter extends j_2 implements e.g.a.b_2 {
    public static final CrashReporter INSTANCE = new CrashReporter();

    CrashReporter() {
        super(1);
    }

    @Override
    public final e.k.c_2 a() {
        return t.a(YCrashManager.class);
    }

    @Override
    public final String b() {
        // These name and signature strings must match the static method called in invoke; change
        // all three together.
        return "logHandledException";
    }

    @Override
    public final String c() {
        return "logHandledException(Ljava/lang/Throwable;)V";
    }

    @Override
    public final Object invoke(Object obj) {
        YCrashManager.logHandledException((Throwable) obj);
        // The return value is always the fixed s.a, never anything from the logging call.
        return s.a;
    }
}
