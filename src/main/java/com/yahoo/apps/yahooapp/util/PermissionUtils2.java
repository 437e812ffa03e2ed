/*
 * Answers whether the app holds a named runtime permission by asking ContextCompat once, and gives
 * that answer through the outer class and two nested classes that only forward to it.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime-permission check by permission name, under the three names its callers use.
 */
public final class PermissionUtils2 {

    /**
     * Not instantiable; the nested classes hide their constructors too, so every entry point is
     * static.
     */
    private PermissionUtils2() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static final class PermissionChecker {
        private PermissionChecker() {
        }

        public static boolean hasPermission(Context context, String permission) {
            return PermissionUtils2.hasPermission(context, permission);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static boolean hasPermission(Context context, String permission) {
            return PermissionUtils2.hasPermission(context, permission);
        }
    }
}
