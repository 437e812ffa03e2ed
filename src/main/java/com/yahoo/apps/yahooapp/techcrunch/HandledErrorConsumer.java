/*
 * Hands every throwable it is given to the crash manager as a handled exception and stops there;
 * all callers use one static instance.
 */
package com.yahoo.apps.yahooapp.techcrunch;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


public final class HandledErrorConsumer<T> implements Consumer<Throwable> {
    public static final HandledErrorConsumer INSTANCE = new HandledErrorConsumer();

    HandledErrorConsumer() {
    }

    @Override
    public final void accept(Throwable exc) {
        YCrashManager.logHandledException(exc);
    }
}
