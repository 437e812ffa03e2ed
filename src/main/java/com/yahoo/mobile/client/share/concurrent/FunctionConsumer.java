package com.yahoo.mobile.client.share.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the pool's threads, named after the pool and numbered from 1.
 */
public final class FunctionConsumer implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public FunctionConsumer(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
