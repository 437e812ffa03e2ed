package com.yahoo.apps.yahooapp.injection2;

/**
 * Completion callback for moduleClear. Nothing else is needed once the rows are deleted.
 */
final class EmptyAction implements d.a.d.a_2 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    public EmptyAction() {
    }

    @Override
    public final void run() {
    }
}
