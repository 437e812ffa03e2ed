/*
 * Measures the screen and the window's top insets and caches each result in a static field, with
 * -1 meaning not yet resolved. The resolve methods on the companion check the cache first and
 * query the activity's window or display only when the field is still -1, so each value is
 * measured at most once per process unless a setter resets it.
 */
package com.yahoo.apps.yahooapp.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class InsetsUtil {
    public static final Companion COMPANION = new Companion((byte) 0);
    /**
     * All cached values are shared by every activity, so a value measured in one activity is
     * returned to the others.
     */
    private static int safeTopInset = -1;
    private static int screenHeight = -1;
    private static int screenWidth = -1;
    private static int systemWindowInsetLeft = -1;
    private static int systemWindowInsetRight = -1;
    private static int systemWindowInsetTop = -1;

    public static int getSafeTopInset() {
        return safeTopInset;
    }

    public static void setSafeTopInset(int i) {
        safeTopInset = i;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int i) {
        screenHeight = i;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int i) {
        screenWidth = i;
    }

    public static void setSystemWindowInsetLeft(int i) {
        systemWindowInsetLeft = i;
    }

    public static void setSystemWindowInsetRight(int i) {
        systemWindowInsetRight = i;
    }

    /**
     * Setting this back to -1 makes the next getSystemWindowInsetTop call read the insets again.
     */
    public static void setSystemWindowInsetTop(int i) {
        systemWindowInsetTop = i;
    }

    /**
     * The window's top system inset (status bar), read from the decor view's root insets once they
     * are attached and then cached; -1 while they are not.
     */
    public static int getSystemWindowInsetTop(Activity activity) {
        // getRootWindowInsets returns null before the view is attached, so an early call returns
        // -1 and a later call tries again.
        if (systemWindowInsetTop == -1) {
            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets != null) {
                systemWindowInsetTop = rootWindowInsets.getSystemWindowInsetTop();
            }
        }
        return systemWindowInsetTop;
    }

    /**
     * Resolves and caches the screen size, which getScreenHeight and getScreenWidth then return.
     * Does nothing without an activity.
     */
    public static void setup(Activity activity) {
        if (activity != null) {
            // Both resolvers return at once when their value is already cached, so calling setup
            // again does not remeasure after a rotation.
            Companion.resolveScreenHeight(activity);
            Companion.resolveScreenWidth(activity);
        }
    }

    /**
     * Keeps the soft keyboard hidden when the activity's window first shows.
     */
    public static void hideKeyboardOnBaseActivityInitialization(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }

        /**
         * With a null activity, a null window manager or no default display, the metrics stay at
         * their defaults and 0 is cached; because 0 is not -1, it is never measured again.
         */
        public static int resolveScreenHeight(Activity activity) {
            if (InsetsUtil.getScreenHeight() != -1) {
                return InsetsUtil.getScreenHeight();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display;
            if (activity != null) {
                WindowManager windowManager = activity.getWindowManager();
                if (!(windowManager == null || (display = windowManager.getDefaultDisplay()) == null)) {
                    display.getMetrics(displayMetrics);
                }
            }
            InsetsUtil.setScreenHeight(displayMetrics.heightPixels);
            return InsetsUtil.getScreenHeight();
        }

        /**
         * Unlike resolveScreenHeight, this has no null checks and throws on a null activity, which
         * is why setup checks for null before calling it.
         */
        public static int resolveScreenWidth(Activity activity) {
            if (InsetsUtil.getScreenWidth() != -1) {
                return InsetsUtil.getScreenWidth();
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = activity.getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            InsetsUtil.setScreenWidth(displayMetrics.widthPixels);
            return InsetsUtil.getScreenWidth();
        }

        public static int resolveSafeTopInset(Activity activity) {
            // Stays -1 while the insets are not available, so a later call resolves it again
            int safeInsetTop = -1;
            if (InsetsUtil.getSafeTopInset() != -1) {
                return InsetsUtil.getSafeTopInset();
            }
            // Below API 28 the answer is 0 and is cached. On API 28 and up, a missing insets
            // object or a window with no cutout leaves -1, so those cases are not cached and are
            // queried again on each call.
            if (Companion.hasDisplayCutoutSupport()) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        safeInsetTop = displayCutout.getSafeInsetTop();
                    }
                }
            } else {
                safeInsetTop = 0;
            }
            InsetsUtil.setSafeTopInset(safeInsetTop);
            return InsetsUtil.getSafeTopInset();
        }

        public static boolean hasDisplayCutoutSupport() {
            // DisplayCutout and WindowInsets.getDisplayCutout exist only from API 28.
            return Build.VERSION.SDK_INT >= 28;
        }
    }
}
