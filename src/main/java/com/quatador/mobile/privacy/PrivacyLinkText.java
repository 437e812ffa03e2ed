/*
 * Reads the do-not-sell and privacy dashboard link texts from the shared privacy preferences
 * through PrivacyCache, giving an empty string when none is stored.
 */
package com.quatador.mobile.privacy;

import android.content.Context;

@SuppressWarnings({"unused"})
public final class PrivacyLinkText {

    public static final PrivacyLinkText INSTANCE = new PrivacyLinkText();

    private PrivacyLinkText() { }

    public static String getDoNotSellLinkText(final Context context) {
        return PrivacyCache.getString(context, "do_not_sell_link_text", "");
    }

    public static String getDashboardLinkText(final Context context) {
        return PrivacyCache.getString(context, "privacy_dashboard_link_text", "");
    }
}
