// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

/** The time of one frame and the time since the one before. */
public class FrameTime {
    private final long startNanos;
    private final long deltaNanos;

    FrameTime(long startNanos, long deltaNanos) {
        this.startNanos = startNanos;
        this.deltaNanos = deltaNanos;
    }

    public float getDeltaSeconds() {
        return deltaNanos / 1_000_000_000f;
    }

    public float getStartSeconds() {
        return startNanos / 1_000_000_000f;
    }
}
