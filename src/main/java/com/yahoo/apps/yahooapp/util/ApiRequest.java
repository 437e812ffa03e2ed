/*
 * Checks whether a given package appears among the applications installed on the device, through a
 * static helper on a nested companion class.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class ApiRequest {
    public static final Companion COMPANION = new Companion((byte) 0);

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * Walks the list from getInstalledApplications(0) and returns true at the first entry
         * whose packageName equals targetPackage by null-safe equality; with no match, or an empty
         * list, it returns false.
         */
        public static boolean isPackageInstalled(Context context, String targetPackage) {
            Iterator it = context.getPackageManager().getInstalledApplications(0).iterator();
            while (it.hasNext()) {
                if (Intrinsics.areEqual((Object) ((ApplicationInfo) it.next()).packageName, (Object) targetPackage)) {
                    return true;
                }
            }
            return false;
        }
    }
}
