/*
 * Sorts threads by ascending id; Long.compare avoids the overflow that subtracting two long ids
 * could cause.
 */
package com.yahoo.mobile.client.crash.collectors;

import java.util.Comparator;

/** Orders threads by id. */
public final class ThreadComparator implements Comparator<Thread> {
    @Override
    public int compare(Thread first, Thread second) {
        return Long.compare(first.getId(), second.getId());
    }
}
