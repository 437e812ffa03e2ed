/*
 * Null-or-empty checks for strings, collections, maps, sparse arrays, arrays and Uris. Also the
 * default preferences file name and the play button size for the screen.
 */
package com.yahoo.mobile.client.share.concurrent;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

public final class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    public static boolean isEmpty(SparseArray<?> a) {
        return a == null || a.size() == 0;
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    public static boolean isEmpty(Uri uri) {
        // A Uri counts as empty when its string form is empty.
        return uri == null || uri.toString().length() == 0;
    }

    /**
     * The app's default preferences file, as PreferenceManager names it.
     */
    public static String getSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private static final float PLAY_BUTTON_DP = 48f;

    /** Side of the square overlay play button, in pixels for this screen. */
    public static float getPlayButtonSize(Context context) {
        // Scales 48 dp by the screen density, so a density of 2.0 gives 96 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PLAY_BUTTON_DP,
                context.getResources().getDisplayMetrics());
    }
}
