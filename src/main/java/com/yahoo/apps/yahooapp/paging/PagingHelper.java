package com.yahoo.apps.yahooapp.paging;

import java.util.concurrent.Executor;

/**
 * Keeps one load running per position: a load asked for while one of the same position is still
 * running is dropped. Loaders run on the executor given, one after another when it has one thread.
 */
public final class PagingHelper {

    public enum Position {
        INITIAL, AFTER
    }

    /** One load; it must end by calling onSuccess or onError on the callback it is given. */
    public interface Loader {

        void load(Callback callback);

        interface Callback {
            void onSuccess();

            void onError(Throwable throwable);
        }
    }

    private final Executor executor;
    private final boolean[] running = new boolean[Position.values().length];

    public PagingHelper(Executor executor) {
        this.executor = executor;
    }

    /** Starts the loader unless a load of that position is running; returns whether it started. */
    public boolean load(final Position position, final Loader loader) {
        synchronized (running) {
            if (running[position.ordinal()]) {
                return false;
            }
            running[position.ordinal()] = true;
        }
        final Loader.Callback done = new Loader.Callback() {
            @Override
            public void onSuccess() {
                finish(position);
            }

            @Override
            public void onError(Throwable throwable) {
                finish(position);
            }
        };
        executor.execute(() -> loader.load(done));
        return true;
    }

    private void finish(Position position) {
        synchronized (running) {
            running[position.ordinal()] = false;
        }
    }
}
