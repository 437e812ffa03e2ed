/*
 * Keeps the finance default portfolio id in SharedPreferences and reads finance quote URL settings
 * from the app config once, when the class is first loaded. The preference helpers are static and
 * take the SharedPreferences to use.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.ComponentHolder;

public final class FinancePrefs {
    public static final FinancePrefs INSTANCE = new FinancePrefs();
    private static final String leafUrl;
    private static final boolean useLeafUrl;
    private static final String quoteUrl;
    private static final String quotesUrl;
    private static final String subpath;

    private FinancePrefs() {
    }

    /**
     * Reads the stored default portfolio id and returns an empty string when none is stored, so
     * callers never get null.
     */
    public static String getSymbols(SharedPreferences sharedPreferences) {
        String portfolioId = sharedPreferences.getString("finance_default_portfolio_id", "");
        return portfolioId != null ? portfolioId : "";
    }

    /**
     * apply() writes asynchronously, so a read right after this call from the same
     * SharedPreferences instance sees the new value, but the disk write may not have finished yet.
     */
    public static void setDefaultPortfolioId(SharedPreferences sharedPreferences, String str) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("finance_default_portfolio_id", str);
        edit.apply();
    }

    static {
        // Runs once at class load, so ComponentHolder's component and its AppConfig must be
        // available before FinancePrefs is first touched; later config changes are not picked up.
        quotesUrl = ComponentHolder.Companion.getComponent().getAppConfig().getFinanceQuotesUrl();
        leafUrl = ComponentHolder.Companion.getComponent().getAppConfig().getFinanceQuoteLeafUrl();
        useLeafUrl = ComponentHolder.Companion.getComponent().getAppConfig().isFinanceUseQuoteLeafUrl();
        // Chooses the leaf URL when the config flag is set and the quotes URL otherwise.
        quoteUrl = useLeafUrl ? leafUrl : quotesUrl;
        subpath = ComponentHolder.Companion.getComponent().getAppConfig().getFinanceQuoteUrlSubpath();
    }
}
