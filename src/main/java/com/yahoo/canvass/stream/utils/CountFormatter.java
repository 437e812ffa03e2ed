package com.yahoo.canvass.stream.utils;

import java.util.Locale;

public final class CountFormatter {

    private CountFormatter() {}

    /**
     * Helper function to give counts in abbreviated string format.
     * @param count the number we need to abbreviate
     * @return the formatted string
     */
    public static String formatCount(int count) {
        String countText;
        // Values below 1,000, including every negative count, are printed unabbreviated.
        if (count < 1_000) {
            countText = "" + count;
        } else if (count >= 999_950_000) {
            double rounded = count / 1e9;
            // One decimal in the default locale, e.g. 1,500 gives "1.5K" and the int maximum gives
            // "2.1B". Some locales print a comma instead of a dot.
            countText = String.format(Locale.getDefault(), "%.1f", rounded) + "B";
        } else if (count >= 999_950) {
            double rounded = count / 1e6;
            countText = String.format(Locale.getDefault(), "%.1f", rounded) + "M";
        } else {
            double rounded = count / 1e3;
            countText = String.format(Locale.getDefault(), "%.1f", rounded) + "K";
        }
        return countText;
    }
}
