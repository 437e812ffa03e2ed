/*
 * Static helpers for the privacy classes. Two of them read the device: whether it runs in
 * television UI mode and whether the app is built debuggable. The third compares two JSON objects
 * deeply, going down through nested objects and arrays.
 */
package com.quatador.mobile.privacy;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Device and app checks, and a JSON comparison, used by the privacy classes.
 */
final class AppUtils {

    private AppUtils() { }

    static boolean isTv(final Context context) {
        // A missing UI mode service reads as not a TV, and only the television mode type counts.
        final UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    static boolean isDebuggable(final Context context) {
        // Masks the application's flags with FLAG_DEBUGGABLE, so any other set bits are ignored.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when both objects hold the same keys with equal values, nested objects and arrays
     * compared the same way.
     */
    static boolean jsonEquals(final JSONObject a, final JSONObject b) throws JSONException {
        if (a == null || b == null) {
            // Two nulls are equal, and exactly one null is not.
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        // Equal counts plus every key of a being present in b means both hold the same key set, so
        // b needs no pass of its own.
        for (Iterator<String> keys = a.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            if (!b.has(key) || !valueEquals(a.get(key), b.get(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valueEquals(final Object a, final Object b) throws JSONException {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return jsonEquals((JSONObject) a, (JSONObject) b);
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            final JSONArray x = (JSONArray) a;
            final JSONArray y = (JSONArray) b;
            // Arrays compare by position: [1,2] and [2,1] differ.
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!valueEquals(x.get(i), y.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Other values, and an object paired with an array, go through equals, so boxed numbers of
        // different types, such as Integer 1 and Long 1, count as unequal.
        return a.equals(b);
    }
}
