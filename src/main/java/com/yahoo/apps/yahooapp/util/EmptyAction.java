package com.yahoo.apps.yahooapp.util;
import io.reactivex.functions.Action;

/**
 * Completion callback for tasks enqueued after processEnqueuedTasks(). Nothing needs to happen when they finish.
 */
final class EmptyAction implements Action {
    public static final EmptyAction INSTANCE = new EmptyAction();

    EmptyAction() {
    }

    @Override
    public final void run() {
    }
}
