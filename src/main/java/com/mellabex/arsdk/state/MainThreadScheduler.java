package com.mellabex.arsdk.state;

import e.g.a.a_2;
import e.s;

public abstract class MainThreadScheduler {
    public abstract boolean post(Runnable runnable);

    public abstract boolean postDelayed(Runnable runnable, long delayMillis);

    public abstract void remove(Runnable runnable);

    /**
     * Each call wraps the action in a new Runnable, so remove() can never cancel this post.
     */
    public final boolean post(final a_2<s> action) {
        return post(new Runnable() {
            @Override
            public final void run() {
                action.invoke();
            }
        });
    }
}
