/*
 * Holds twenty-two process-wide booleans, each starting true, each read by one getter and set to
 * false by one paired method. A caller checks the getter, does its one-time work when it returns
 * true, then calls the paired method, so later checks in the same process return false. No method
 * sets a flag back to true, so only a new process restores them.
 */
package com.yahoo.apps.yahooapp.analytics;

/**
 * Process-wide flags that start out set and can each be cleared once.
 */
public final class FeatureFlags {
    /**
     * Marker has no members beyond its constructors; the byte one ignores its argument and
     * delegates to the private one.
     */
    public static final FeatureFlags.Marker Marker = new FeatureFlags.Marker((byte) 0);
    /**
     * Each field pairs by its number with exactly one getter and one clearing method below; for
     * example, flag 1 goes with shouldLogModuleView and markModuleViewLogged.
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
     * Each getter reads its own field, one field per module view. A true result means its
     * clearing method has not yet been called in this process.
     */
    public static final boolean shouldLogModuleView() {
        return oneShotFlag1;
    }

    /**
     * Clearing is idempotent: calling it again, or before the getter is ever read, leaves the flag
     * false.
     */
    public static final void markModuleViewLogged() {
        oneShotFlag1 = false;
    }

    /**
     * Flag 2 is separate from flag 1, so logging and tracking the module view are cleared
     * independently.
     */
    public static final boolean shouldTrackModuleView() {
        return oneShotFlag2;
    }

    public static final void markModuleViewTracked() {
        oneShotFlag2 = false;
    }

    /**
     * The coupon view has its own flag 3, so clearing flags 1 or 2 leaves it true.
     */
    public static final boolean shouldLogCouponModuleView() {
        return oneShotFlag3;
    }

    public static final void onCouponModuleViewLogged() {
        oneShotFlag3 = false;
    }

    /**
     * Flag 4 is read by getFlagE and cleared by clearFlagE.
     */
    public static final boolean getFlagE() {
        return oneShotFlag4;
    }

    public static final void clearFlagE() {
        oneShotFlag4 = false;
    }

    public static final boolean shouldTrackDotdModuleView() {
        return oneShotFlag5;
    }

    public static final void onDotdModuleViewTracked() {
        oneShotFlag5 = false;
    }

    public static final boolean shouldTrackFinanceModuleView() {
        return oneShotFlag6;
    }

    public static final void onFinanceModuleViewTracked() {
        oneShotFlag6 = false;
    }

    public static final boolean shouldTrackHoroscopeView() {
        return oneShotFlag7;
    }

    public static final void setHoroscopeViewTracked() {
        oneShotFlag7 = false;
    }

    public static final boolean shouldTrackInsightsView() {
        return oneShotFlag8;
    }

    public static final void setInsightsViewTracked() {
        oneShotFlag8 = false;
    }

    public static final boolean shouldLogJffView() {
        return oneShotFlag9;
    }

    public static final void setJffViewLogged() {
        oneShotFlag9 = false;
    }

    public static final boolean shouldTrackHealthModuleView() {
        return oneShotFlag10;
    }

    public static final void markHealthModuleViewTracked() {
        oneShotFlag10 = false;
    }

    /**
     * Flags 10 to 14 follow the same pattern, each behind its own should and mark pair.
     */
    public static final boolean shouldTrackScienceModuleView() {
        return oneShotFlag11;
    }

    public static final void markScienceModuleViewTracked() {
        oneShotFlag11 = false;
    }

    public static final boolean shouldTrackAolModuleView() {
        return oneShotFlag12;
    }

    public static final void markAolModuleViewTracked() {
        oneShotFlag12 = false;
    }

    public static final boolean shouldTrackPoliticsModuleView() {
        return oneShotFlag13;
    }

    public static final void markPoliticsModuleViewTracked() {
        oneShotFlag13 = false;
    }

    public static final boolean shouldTrackLifestyleModuleView() {
        return oneShotFlag14;
    }

    public static final void markLifestyleModuleViewTracked() {
        oneShotFlag14 = false;
    }

    /**
     * The TechCrunch and tech views use separate flags 15 and 16, so clearing one leaves the other
     * true.
     */
    public static final boolean shouldLogTechCrunchModuleView() {
        return oneShotFlag15;
    }

    public static final void onTechCrunchModuleViewLogged() {
        oneShotFlag15 = false;
    }

    public static final boolean shouldLogTechModuleView() {
        return oneShotFlag16;
    }

    public static final void onTechModuleViewLogged() {
        oneShotFlag16 = false;
    }

    public static final boolean getFlagR() {
        return oneShotFlag17;
    }

    /**
     * Despite its name, setFlagR sets flag 17 to false, just as every other pairing method does.
     */
    public static final void setFlagR() {
        oneShotFlag17 = false;
    }

    public static final boolean shouldLogWorldModuleView() {
        return oneShotFlag18;
    }

    public static final void onWorldModuleViewLogged() {
        oneShotFlag18 = false;
    }

    public static final boolean shouldLogUsModuleView() {
        return oneShotFlag19;
    }

    public static final void onUsModuleViewLogged() {
        oneShotFlag19 = false;
    }

    public static final boolean shouldLogTravelModuleView() {
        return oneShotFlag20;
    }

    public static final void onTravelModuleViewLogged() {
        oneShotFlag20 = false;
    }

    public static final boolean shouldLogSpecialCoverageModuleView() {
        return oneShotFlag21;
    }

    public static final void onSpecialCoverageModuleViewLogged() {
        oneShotFlag21 = false;
    }

    /**
     * Flag 22 is the last pair, read by getFlagW and cleared by clearFlagW.
     */
    public static final boolean getFlagW() {
        return oneShotFlag22;
    }

    public static final void clearFlagW() {
        oneShotFlag22 = false;
    }

    public static final class Marker {
        private Marker() {
        }

        public Marker(byte marker) {
            this();
        }
    }
}
