package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

/**
 * Stateless, so one shared INSTANCE serves every favourite-teams chain and reports errors as
 * handled.
 */
final class PersonalizedNewsErrorLogger<T> implements Consumer<Throwable> {

    public static final PersonalizedNewsErrorLogger INSTANCE = new PersonalizedNewsErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        YCrashManager.logHandledException(throwable);
    }
}
