package com.briterio.async;

/**
 * The time service handed to the ad engine's timers and trackers.
 */
public interface Clock {
}
