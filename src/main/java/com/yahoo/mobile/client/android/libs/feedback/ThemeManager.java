package com.yahoo.mobile.client.android.libs.feedback;

/** The app's theme for the feedback screen; 0 keeps the library's default theme. */
public final class ThemeManager {
    private static int themeResId;

    private ThemeManager() {
    }

    public static int getThemeResId() {
        return themeResId;
    }

    public static void setThemeResId(int resId) {
        themeResId = resId;
    }
}
