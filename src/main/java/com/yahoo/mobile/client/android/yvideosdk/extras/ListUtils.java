package com.yahoo.mobile.client.android.yvideosdk.extras;

import java.util.List;

/** List helpers of the SDK's analytics. */
public final class ListUtils {

    private ListUtils() {
    }

    /** The items' texts joined by the separator; "" for a null or empty list. */
    public static String joinToString(List<?> items, String separator) {
        StringBuilder joined = new StringBuilder();
        boolean first = true;
        if (items != null) {
            for (Object item : items) {
                if (!first) {
                    joined.append(separator);
                }
                joined.append(item);
                first = false;
            }
        }
        return joined.toString();
    }
}
