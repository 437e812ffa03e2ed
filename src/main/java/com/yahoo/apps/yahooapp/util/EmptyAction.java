package com.yahoo.apps.yahooapp.util;

/**
 * Completion callback for tasks enqueued after start(). Nothing needs to happen when they finish.
 */
final class EmptyAction implements d.a.d.a_2 {
    public static final EmptyAction INSTANCE = new EmptyAction();

    EmptyAction() {
    }

    @Override
    public final void run() {
    }
}
