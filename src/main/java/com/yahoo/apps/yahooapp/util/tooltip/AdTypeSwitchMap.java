package com.yahoo.apps.yahooapp.util.tooltip;

/**
 * Declares no members and cannot be extended, so it holds no state.
 */
public final class AdTypeSwitchMap {
}
