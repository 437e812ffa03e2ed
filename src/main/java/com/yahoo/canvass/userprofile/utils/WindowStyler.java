package com.yahoo.canvass.userprofile.utils;

import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.yahoo.canvass.R2;

/**
 * API for modifying the appearance of an {@link android.app.Activity}'s {@link android.view.Window}.
 */

public final class WindowStyler {

    public static final WindowStyler instance = new WindowStyler();

    private WindowStyler() {
    }

    /**
     * Modifies the status bar to a transparent color over the background.
     */
    public static void applyTransparentStatusBar(Window window) {
        // A null window is ignored and nothing is styled.
        if (null == window) {
            return;
        }

        // The translucent flag must be cleared and the system-bar flag set, or setStatusBarColor
        // has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), android.R.color.transparent));
        // The gradient background shows through the now transparent status bar.
        window.setBackgroundDrawable(ContextCompat.getDrawable(window.getContext(), R2.drawable.canvass_user_profile_gradient));
    }
}
