/*
 * Exposes long maximum and minimum durations, an interval and an enabled flag.
 */
package com.mellabex.arsdk.state;

public interface TimingPolicy {

    long getMaxDuration();

    long getMinDuration();

    boolean isEnabled();

    long getInterval();


}
