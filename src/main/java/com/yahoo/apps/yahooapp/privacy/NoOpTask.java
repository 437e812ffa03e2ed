/*
 * RxJava Action whose run does nothing, shared through one static instance.
 */
package com.yahoo.apps.yahooapp.privacy;
import io.reactivex.functions.Action;

public final class NoOpTask implements Action {
    public static final NoOpTask instance = new NoOpTask();

    NoOpTask() {
    }

    @Override
    public final void run() {
    }
}
