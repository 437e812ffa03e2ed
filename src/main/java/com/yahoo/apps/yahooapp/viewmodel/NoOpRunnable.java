package com.yahoo.apps.yahooapp.viewmodel;

/**
 * Empty action; share INSTANCE wherever a callback is required but nothing should happen.
 */
public final class NoOpRunnable implements d.a.d.a_2 {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    NoOpRunnable() {
    }

    @Override
    public final void run() {
    }
}
