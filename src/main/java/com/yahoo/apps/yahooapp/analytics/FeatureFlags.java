package com.yahoo.apps.yahooapp.analytics;

/**
 * Process-wide flags that start out set and can each be cleared once.
 */
public final class FeatureFlags {
    /**
     * This shared Marker instance holds no state. Its constructor ignores its byte argument.
     */
    public static final FeatureFlags.Marker Marker = new FeatureFlags.Marker((byte) 0);
    /**
     * Every flag starts true. The only write anywhere in this class sets a flag to false, so once
     * cleared a flag stays cleared until the process restarts.
     */
    private static boolean oneShotFlag1 = true;
    private static boolean oneShotFlag2 = true;
    private static boolean oneShotFlag3 = true;
    private static boolean oneShotFlag4 = true;
    private static boolean oneShotFlag5 = true;
    private static boolean oneShotFlag6 = true;
    private static boolean oneShotFlag7 = true;
    private static boolean oneShotFlag8 = true;
    private static boolean oneShotFlag9 = true;
    private static boolean oneShotFlag10 = true;
    private static boolean oneShotFlag11 = true;
    private static boolean oneShotFlag12 = true;
    private static boolean oneShotFlag13 = true;
    private static boolean oneShotFlag14 = true;
    private static boolean oneShotFlag15 = true;
    private static boolean oneShotFlag16 = true;
    private static boolean oneShotFlag17 = true;
    private static boolean oneShotFlag18 = true;
    private static boolean oneShotFlag19 = true;
    private static boolean oneShotFlag20 = true;
    private static boolean oneShotFlag21 = true;
    private static boolean oneShotFlag22 = true;

    /**
     * Each isOneShotFlagNSet reads its own field. A true result means clearOneShotFlagN has not
     * yet been called in this process.
     */
    public static final boolean isOneShotFlag1Set() {
        return oneShotFlag1;
    }

    /**
     * Clearing is idempotent: calling it again keeps the flag false. There is no method that sets
     * a flag back to true.
     */
    public static final void clearOneShotFlag1() {
        oneShotFlag1 = false;
    }

    public static final boolean isOneShotFlag2Set() {
        return oneShotFlag2;
    }

    public static final void clearOneShotFlag2() {
        oneShotFlag2 = false;
    }

    public static final boolean isOneShotFlag3Set() {
        return oneShotFlag3;
    }

    public static final void clearOneShotFlag3() {
        oneShotFlag3 = false;
    }

    public static final boolean isOneShotFlag4Set() {
        return oneShotFlag4;
    }

    public static final void clearOneShotFlag4() {
        oneShotFlag4 = false;
    }

    public static final boolean isOneShotFlag5Set() {
        return oneShotFlag5;
    }

    public static final void clearOneShotFlag5() {
        oneShotFlag5 = false;
    }

    public static final boolean isOneShotFlag6Set() {
        return oneShotFlag6;
    }

    public static final void clearOneShotFlag6() {
        oneShotFlag6 = false;
    }

    public static final boolean isOneShotFlag7Set() {
        return oneShotFlag7;
    }

    public static final void clearOneShotFlag7() {
        oneShotFlag7 = false;
    }

    public static final boolean isOneShotFlag8Set() {
        return oneShotFlag8;
    }

    public static final void clearOneShotFlag8() {
        oneShotFlag8 = false;
    }

    public static final boolean isOneShotFlag9Set() {
        return oneShotFlag9;
    }

    public static final void clearOneShotFlag9() {
        oneShotFlag9 = false;
    }

    public static final boolean isOneShotFlag10Set() {
        return oneShotFlag10;
    }

    public static final void clearOneShotFlag10() {
        oneShotFlag10 = false;
    }

    public static final boolean isOneShotFlag11Set() {
        return oneShotFlag11;
    }

    public static final void clearOneShotFlag11() {
        oneShotFlag11 = false;
    }

    public static final boolean isOneShotFlag12Set() {
        return oneShotFlag12;
    }

    public static final void clearOneShotFlag12() {
        oneShotFlag12 = false;
    }

    public static final boolean isOneShotFlag13Set() {
        return oneShotFlag13;
    }

    public static final void clearOneShotFlag13() {
        oneShotFlag13 = false;
    }

    public static final boolean isOneShotFlag14Set() {
        return oneShotFlag14;
    }

    public static final void clearOneShotFlag14() {
        oneShotFlag14 = false;
    }

    public static final boolean isOneShotFlag15Set() {
        return oneShotFlag15;
    }

    public static final void clearOneShotFlag15() {
        oneShotFlag15 = false;
    }

    public static final boolean isOneShotFlag16Set() {
        return oneShotFlag16;
    }

    public static final void clearOneShotFlag16() {
        oneShotFlag16 = false;
    }

    public static final boolean isOneShotFlag17Set() {
        return oneShotFlag17;
    }

    public static final void clearOneShotFlag17() {
        oneShotFlag17 = false;
    }

    public static final boolean isOneShotFlag18Set() {
        return oneShotFlag18;
    }

    public static final void clearOneShotFlag18() {
        oneShotFlag18 = false;
    }

    public static final boolean isOneShotFlag19Set() {
        return oneShotFlag19;
    }

    public static final void clearOneShotFlag19() {
        oneShotFlag19 = false;
    }

    public static final boolean isOneShotFlag20Set() {
        return oneShotFlag20;
    }

    public static final void clearOneShotFlag20() {
        oneShotFlag20 = false;
    }

    public static final boolean isOneShotFlag21Set() {
        return oneShotFlag21;
    }

    public static final void clearOneShotFlag21() {
        oneShotFlag21 = false;
    }

    public static final boolean isOneShotFlag22Set() {
        return oneShotFlag22;
    }

    public static final void clearOneShotFlag22() {
        oneShotFlag22 = false;
    }

    /**
     * Marker has no fields or behavior. It can only be built through the public byte constructor.
     */
    public static final class Marker {
        private Marker() {
        }

        /**
         * The byte argument is ignored and only delegates to the private constructor. Any value
         * produces an identical Marker.
         */
        public Marker(byte marker) {
            this();
        }
    }
}
