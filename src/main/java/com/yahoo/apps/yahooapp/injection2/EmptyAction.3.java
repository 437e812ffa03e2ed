package com.yahoo.apps.yahooapp.injection2;

/**
 * No-op action, used where a completion callback must be supplied but nothing is to happen.
 */
final class EmptyAction implements d.a.d.a_2 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    EmptyAction() {
    }

    @Override
    public final void run() {
    }
}
