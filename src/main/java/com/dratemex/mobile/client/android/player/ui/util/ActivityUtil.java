package com.dratemex.mobile.client.android.player.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtil {
    /**
     * Returns the activity of a given context.  Will get down to the base context if necessary
     */
    public static Activity scanForActivity(Context context) {
        // Unwraps nested ContextWrappers until an Activity is found; returns null when the chain
        // ends in a non-wrapper context or the context is null.
        while (!(context instanceof Activity)) {
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                // We've reached the end of the rabbit hole
                return null;
            }
        }

        return (Activity) context;
    }
}
