package com.yahoo.apps.yahooapp.privacy;

public final class NoOpTask implements d.a.d.a_2 {
    public static final NoOpTask instance = new NoOpTask();

    NoOpTask() {
    }

    /**
     * Does nothing, for callers that need a task but have no work for it.
     */
    @Override
    public final void run() {
    }
}
