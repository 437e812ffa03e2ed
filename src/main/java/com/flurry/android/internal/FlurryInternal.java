package com.flurry.android.internal;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.internal.snoopy.SnoopyHelper;

/**
 * What the ad code reads about the app and its user: the browser cookie, user agent and partner
 * ids sent with ad requests (none set by this app: empty, and the system's user agent), and the
 * helper that logs the ads' actions.
 */
public final class FlurryInternal {
    private static final FlurryInternal INSTANCE = new FlurryInternal();
    private static final String SDK_VERSION = "11.7.3";

    private SnoopyHelper snoopyHelper;

    private FlurryInternal() {
    }

    public static FlurryInternal getInstance() {
        return INSTANCE;
    }

    public String getBCookie() {
        return "";
    }

    public String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    public String getPartnerId() {
        return "";
    }

    public String getPartnerCampaignId() {
        return "";
    }

    /** Made once the ads module has been started with the app's context; null before. */
    public synchronized SnoopyHelper getSnoopyHelper() {
        if (snoopyHelper == null && FlurryAdModule.getInstance().getApplicationContext() != null) {
            snoopyHelper = new SnoopyHelper(SDK_VERSION, "",
                    FlurryAdModule.getInstance().getApplicationContext().getPackageName());
        }
        return snoopyHelper;
    }

    /** The display type the UI parameters name as a number; -1 when missing or not a number. */
    public static int parseDisplayType(String displayType) {
        return parseInt(displayType);
    }

    /** The unit layout type the UI parameters name as a number; -1 when missing or not a number. */
    public static int parseUnitLayoutType(String layoutType) {
        return parseInt(layoutType);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
