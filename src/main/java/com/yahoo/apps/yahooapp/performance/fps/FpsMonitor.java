/*
 * Static state shared by the scroll listener and the frame callback. It holds the timing config,
 * the active frame callback and two switches. reporting enables measurement. loggingActive, once
 * set, makes the scroll listener stop driving the callback. testCounter counts the scroll sessions
 * left to measure, and the scroll listener lowers it each time a measured scroll ends.
 */
package com.yahoo.apps.yahooapp.performance.fps;

import com.yahoo.apps.yahooapp.timing.FrameTiming;

public final class FpsMonitor {
    private static FrameTiming config;
    private static FpsFrameCallback frameCallback;
    private static boolean loggingActive;
    private static boolean reporting;
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Starts at 10, so ten measured scroll sessions run before the listener sets loggingActive and
     * drops the callback.
     */
    private static int testCounter = 10;

    public static final FrameTiming getConfig() {
        return config;
    }

    public static final void setConfig(FrameTiming frameTiming) {
        config = frameTiming;
    }

    public static final FpsFrameCallback getFrameCallback() {
        return frameCallback;
    }

    public static final void setFrameCallback(FpsFrameCallback fpsFrameCallback) {
        frameCallback = fpsFrameCallback;
    }

    public static final boolean isLoggingActive() {
        return loggingActive;
    }

    public static final void startLogging() {
        loggingActive = true;
    }

    public static final boolean isReporting() {
        return reporting;
    }

    public static final void startReporting() {
        reporting = true;
    }

    public static final int getTestCounter() {
        return testCounter;
    }

    public static final void setTestCounter(int i) {
        testCounter = i;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
