package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * The class that provides methods that make developing and maintaining accessibility capabilities-related code more maintainable.
 */
public class AccessibilityUtil {

    /**
     * Helper method to announce text as an accessibility event.
     *
     * @param view    The view to attach the accessibility event on
     * @param content The text to announce as an accessibility event
     */
    public static void notifyUserForAction(View view, String content) {
        // announceForAccessibility exists only from API 16, so on older releases, or with a null
        // view, nothing is announced.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(content);
        }
    }

    /**
     * Disable the talkback feature for the provided {@link View}. After this call has been made, this view
     * will no longer receive any talkback readouts.
     *
     * @param view The view object to disable the talkback feature on
     */
    public static void disableTalkback(View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    /**
     * Disable the talkback feature for the provided and any child {@link View}'s. After this call has been made,
     * this view and all child views will no longer receive any talkback readouts.
     *
     * @param view The view object to disable the talkback feature on
     */
    public static void disableTalkbackWithDescendants(View view) {
        // NO_HIDE_DESCENDANTS needs API 19, so below KitKat neither the view nor its children
        // change.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    /**
     * Returns true if the secure setting {@link Settings.Secure#ACCESSIBILITY_ENABLED} is set to 1; otherwise, false.
     *
     * @param context The context to use when getting the {@link android.content.ContentResolver}
     * @return false if accessibility is disabled or the context is null, true otherwise
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // A missing setting reads as 0, so it counts as disabled. Any stored value other than 1
        // also returns false.
        return context != null && (Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1);
    }
}
