package com.mellabex.arsdk.state;

/**
 * A press on the capture button began a capture.
 */
public final class StartCapture implements Describable {
}
