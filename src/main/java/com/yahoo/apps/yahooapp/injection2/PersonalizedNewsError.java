/*
 * Logs, as a handled crash report, any error that reaches the end of PersonalizedNewsLoader's
 * chain, including failures in the quote join and the save step.
 */
package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;

final class PersonalizedNewsError<T> implements Consumer {
    public static final PersonalizedNewsError a = new PersonalizedNewsError();

    PersonalizedNewsError() {
    }

    @Override
    public final void accept(Object obj) {
        Throwable it = (Throwable) obj;
        YCrashManager.logHandledException(it);
    }
}
