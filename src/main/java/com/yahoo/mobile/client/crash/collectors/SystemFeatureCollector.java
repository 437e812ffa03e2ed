/*
 * Lists every system feature the package manager reports, one per line, and returns an empty
 * string if none are reported.
 */
package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;
import android.content.pm.FeatureInfo;

/** The device's system features, one a line. */
public final class SystemFeatureCollector {
    private SystemFeatureCollector() {
    }

    public static String collectSystemFeatureDetails(Context context) {
        StringBuilder out = new StringBuilder();
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                // A FeatureInfo with no name describes the OpenGL ES version, so that entry is
                // written as "glEsVersion=" plus getGlEsVersion().
                out.append(feature.name != null ? feature.name : "glEsVersion=" + feature.getGlEsVersion()).append('\n');
            }
        }
        return out.toString();
    }
}
