package com.mellabex.arsdk.state;

/**
 * The press ended: the capture under way stops.
 */
public final class StopCapture implements Describable {
}
