/*
 * Passes each call unchanged to the ShareUtils method of the same name, so when no activity
 * handles the intent the failure is logged there instead of thrown.
 */
package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.content.Intent;

/**
 * ShareUtils' safe activity starts under the name some screens call them by.
 */
public final class ShareIntents {

    private ShareIntents() {
    }

    public static void startActivitySafely(Context context, Intent intent) {
        ShareUtils.startActivitySafely(context, intent);
    }

    public static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
        ShareUtils.startActivityForResultSafely(context, intent, requestCode);
    }

    /**
     * Offers only the for-result start; from a context that is not an Activity, ShareUtils starts
     * the intent and ignores requestCode.
     */
    public static final class Companion {
        private Companion() {
        }

        public static void startActivityForResultSafely(Context context, Intent intent, int requestCode) {
            ShareUtils.startActivityForResultSafely(context, intent, requestCode);
        }
    }
}
