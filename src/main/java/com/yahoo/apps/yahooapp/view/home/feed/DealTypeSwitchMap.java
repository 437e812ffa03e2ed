package com.yahoo.apps.yahooapp.view.home.feed;

import com.yahoo.apps.yahooapp.view.util.ModuleManager;

/**
 * Maps each module type to its case number; only the deal of the day has a case.
 */
public final class DealTypeSwitchMap {
    /**
     * Indexed by ModuleType ordinal. Every type except DEAL_OF_THE_DAY keeps the default 0,
     * meaning it has no case.
     */
    public static final int[] MODULE_TYPE_CASES = new int[ModuleManager.ModuleType.values().length];
    public static final int[] MODULE_TYPE_CASES_ALT;

    static {
        MODULE_TYPE_CASES[ModuleManager.ModuleType.DEAL_OF_THE_DAY.ordinal()] = 1;
        MODULE_TYPE_CASES_ALT = new int[ModuleManager.ModuleType.values().length];
        MODULE_TYPE_CASES_ALT[ModuleManager.ModuleType.DEAL_OF_THE_DAY.ordinal()] = 1;
    }
}
