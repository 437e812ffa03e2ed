/*
 * Action whose run does nothing, used through a single shared static instance.
 */
package com.yahoo.apps.yahooapp.viewmodel;
import io.reactivex.functions.Action;

public final class NoOpAction implements Action {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
    }

    @Override
    public final void run() {
    }
}
