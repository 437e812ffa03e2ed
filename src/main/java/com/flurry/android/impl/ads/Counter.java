package com.flurry.android.impl.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts what the ad code does (fetches, ready and unfilled ads) by name.
 */
public final class Counter {
    private static final Counter INSTANCE = new Counter();

    private final Map<String, Integer> counts = new HashMap<>();

    private Counter() {
    }

    public static Counter getInstance() {
        return INSTANCE;
    }

    public synchronized void incrementCounter(String name, int amount) {
        Integer count = counts.get(name);
        counts.put(name, (count == null ? 0 : count) + amount);
    }
}
