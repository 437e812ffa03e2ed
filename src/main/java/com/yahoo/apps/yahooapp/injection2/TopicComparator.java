/*
 * Orders topic strings naturally for buildTopicsParams, and compareValues places a null before any
 * string.
 */
package com.yahoo.apps.yahooapp.injection2;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class TopicComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues((Comparable) (String) a, (Comparable) (String) b);
    }
}
