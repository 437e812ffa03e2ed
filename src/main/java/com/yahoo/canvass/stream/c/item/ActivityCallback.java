/*
 * Declares a single-method callback that hands an Activity to whoever implements it.
 */
package com.yahoo.canvass.stream.c.item;

import android.app.Activity;

public interface ActivityCallback {
    void onActivity(Activity activity);
}
