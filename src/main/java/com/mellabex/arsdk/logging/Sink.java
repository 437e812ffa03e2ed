package com.mellabex.arsdk.logging;

/**
 * Destination that a Logger forwards its lines to, on the logger's handler thread.
 */
public interface Sink {
}
