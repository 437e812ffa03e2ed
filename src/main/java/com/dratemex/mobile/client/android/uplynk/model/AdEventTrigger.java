package com.dratemex.mobile.client.android.uplynk.model;

/**
 * Something of an ad break that happens at a time of the stream: a pod, an ad or one of its
 * tracking events.
 */
public interface AdEventTrigger {

    /** The stream time, in ms, at which it happens. */
    int getEventTimeMillis();
}
