/*
 * Another do-nothing Action with a shared static instance, and run has no effect.
 */
package com.yahoo.apps.yahooapp.viewmodel;
import io.reactivex.functions.Action;

public final class NoOpRunnable implements Action {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
