package com.yahoo.apps.yahooapp.viewmodel;

/**
 * Stateless empty action, so one shared INSTANCE serves every caller.
 */
public final class NoOpAction implements d.a.d.a_2 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
    }

    @Override
    public final void run() {
    }
}
