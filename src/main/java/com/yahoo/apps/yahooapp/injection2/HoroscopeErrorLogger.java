/*
 * A shared, stateless RxJava error consumer that reports each error it receives to the crash
 * manager as a handled exception.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

final class HoroscopeErrorLogger<T> implements Consumer {
    public static final HoroscopeErrorLogger INSTANCE = new HoroscopeErrorLogger<>();

    @Override
    public final void accept(Object obj) {
        YCrashManager.logHandledException((Throwable) obj);
    }
}
