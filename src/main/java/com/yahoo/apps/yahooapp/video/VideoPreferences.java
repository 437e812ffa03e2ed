/*
 * Holds one SharedPreferences instance, fetched from the app component when the class first
 * initializes, and returns it to every caller.
 */
package com.yahoo.apps.yahooapp.video;

import android.content.SharedPreferences;

import com.yahoo.apps.yahooapp.ComponentHolder;

public final class VideoPreferences {

    private static final SharedPreferences preferences;

    static {
        preferences = ComponentHolder.Companion.getComponent().getSharedPreferences();
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
