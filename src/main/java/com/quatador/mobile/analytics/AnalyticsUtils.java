/*
 * Static helpers for the analytics package. They read the current process name from the proc file
 * system, copy a parameter map into the i13n library's EventData or I13n containers, log a runtime
 * exception at a severity chosen by environment, and trim a string map to a maximum size by
 * priority. The helpers share no state and need no call order.
 */
package com.quatador.mobile.analytics;

import android.os.Build;

import com.yahoo.i13n.EventData;
import com.yahoo.i13n.I13n;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

final class AnalyticsUtils {

    static String readProcessName() {
        StringBuilder result = null;
        // If the file cannot be opened, result stays null and null is returned. If reading fails
        // after that, the reader is still closed and the characters read so far are returned.
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes are copied through
            // unchanged.
            BufferedReader cmdlineReader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"),
                            "iso-8859-1"
                    )
            );
            try {
                result = new StringBuilder();
                int c;
                // Stops at the first NUL byte, where read returns 0, or at end of file, where it
                // returns -1. Only the first NUL-terminated entry, the process name, is kept;
                // later arguments are dropped.
                while ((c = cmdlineReader.read()) > 0) {
                    result.append((char) c);
                }
            } finally {
                cmdlineReader.close();
            }
        } catch (IOException ignored) {
        }

        return result == null ? null : result.toString();
    }

    /**
     * A null map gives null; otherwise every entry is put into a new EventData.
     */
    static EventData toYahooEventParams(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        EventData yeap = new EventData();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            yeap.put(entry.getKey(), entry.getValue());
        }
        return yeap;
    }

    /**
     * Same copy as above, but into an I13n container for telemetry.
     */
    static I13n toYahooTelemetryParams(Map<String, Object> params) {
        if (params == null) {
            return null;
        }

        I13n telemetryParams = new I13n();
        for (Map.Entry<String, Object> stringObjectEntry : params.entrySet()) {
            telemetryParams.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
        }
        return telemetryParams;
    }

    static void logException(RuntimeException re, AnalyticsConfig.Environment environment) {
        // DEVELOPMENT logs at error level; every other environment logs at warning level.
        if (environment == AnalyticsConfig.Environment.DEVELOPMENT) {
            Log.errorWithThrowable("$NPYUtils", re.getMessage(), re);
        } else {
            Log.warningWithThrowable("$NPYUtils", re.getMessage(), re);
        }
    }

    static Map<String, String> sortAndLimit(Map<String, String> values, final List<String> paramPriority, final int maxParams) {
        // When the map already fits, the same map instance is returned, not a copy.
        if (values.size() <= maxParams) {
            return values;
        }

        Map<String, String> sortedAndLimited = new HashMap<>();

        // sort params by priority
        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (paramPriority != null) {
                    int indexA = paramPriority.indexOf(a);
                    int indexB = paramPriority.indexOf(b);

                    // Keys missing from the priority list sort after every listed key.
                    if (indexA < 0) {
                        indexA = Integer.MAX_VALUE;
                    }
                    if (indexB < 0) {
                        indexB = Integer.MAX_VALUE;
                    }

                    if (indexA > indexB) {
                        return 1;
                    } else if (indexA < indexB) {
                        return -1;
                    }
                }
                // Ties, including two unlisted keys, fall back to natural string order. Zero comes
                // back only for equal keys, so the TreeMap drops no entry.
                return a.compareTo(b);
            }
        };
        SortedMap<String, String> sorted = new TreeMap<>(comparator);
        sorted.putAll(values);

        // copy over first n params according to the sorted order
        int size = maxParams;
        // Example: keys b, d, a, c with priority [c, a] and maxParams 2 sort as c, a, b, d, and c
        // and a are kept. The result is a HashMap, so it does not keep the sorted order.
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sortedAndLimited.put(entry.getKey(), entry.getValue());
            // The first entry is copied before the counter is checked, so a maxParams of 0 or less
            // still keeps one entry when the map is not empty.
            if (--size <= 0) {
                break;
            }
        }
        return sortedAndLimited;
    }

    // Only returns true for honeycomb and above
    static boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
