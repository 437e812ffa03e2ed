/*
 * Holds the longest frame gap of the window being scored, as static state the frame callback
 * resets and raises. FpsData is the value object for one window's result: rounded fps, missed
 * frame count and worst gap in milliseconds. Its equality, hash and string form are all based on
 * those three fields.
 */
package com.yahoo.apps.yahooapp.performance.fps;

public final class FpsStats {
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Written by the frame callback on each frame that closes a window. It is reset to 0 at the
     * start of each window's scoring.
     */
    private static long maxFrameTime;

    public static final long getMaxFrameTime() {
        return maxFrameTime;
    }

    public static final void setMaxFrameTime(long j) {
        maxFrameTime = j;
    }

    /**
     * fps is the rounded estimate, miss the count of missed frames and worse the longest gap in
     * milliseconds.
     */
    public static final class FpsData {
        int fps;
        int miss;
        long worse;

        private FpsData() {
            this(0, 0, 0L);
        }

        public FpsData(int i, int i2, long j) {
            this.fps = i;
            this.miss = i2;
            this.worse = j;
        }

        @Override
        public final boolean equals(Object obj) {
            // Two FpsData objects are equal when all three fields match, or when they are the same
            // instance.
            if (this != obj) {
                if (obj instanceof FpsData) {
                    FpsData fpsData = (FpsData) obj;
                    if (this.fps == fpsData.fps && this.miss == fpsData.miss && this.worse == fpsData.worse) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The long worse value is folded into an int by xoring its high and low halves, as
            // Long.hashCode does, before it is combined with fps and miss.
            return ((((this.fps * 31) + this.miss) * 31) + ((int) (this.worse ^ (this.worse >>> 32))));
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder("FPSData(fps=");
            stringBuilder.append(this.fps);
            stringBuilder.append(", miss=");
            stringBuilder.append(this.miss);
            stringBuilder.append(", worse=");
            stringBuilder.append(this.worse);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
