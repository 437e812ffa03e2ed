package com.yahoo.canvass.stream.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.browser.customtabs.CustomTabsIntent;

public final class ViewUtils {
    public static final ViewUtils INSTANCE = new ViewUtils();

    private ViewUtils() {
    }


    /**
     * Fades in the view if the target view is not null.
     *
     * @param view the target view to fade in
     */
    public static void fadeIn(View view) {
        // A duration of 0 means the platform's medium animation time is used.
        fadeInWithDuration(view, 0);
    }

    /**
     * Fades the view in if the target view is not null.
     *
     * @param view     the target view to fade in
     * @param duration how log to take to fade the view in
     */
    public static void fadeInWithDuration(View view, long duration) {
        if (view != null) {
            // The alpha is set to 0 before the view becomes visible, so it never shows at full
            // opacity before the fade starts.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animation = view.animate()
                    .alpha(1f)
                    .setListener(null);

            // Zero is the marker for the default duration, so an instant fade cannot be requested
            // through this method.
            if (duration != 0) {
                animation.setDuration(duration);
            } else {
                animation.setDuration(view.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
            }
        }
    }

    /**
     * Fades out the view if the target view is not null.
     *
     * @param view the target view to fade out
     */
    public static void fadeOut(View view) {
        if (view != null) {
            // Starts from fully visible, so a hidden or half-faded view still fades out from full
            // opacity.
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(0f)
                    .withEndAction(new Runnable() {
                        @Override
                        public final void run() {
                            view.setVisibility(View.GONE);
                        }
                    })
                    .setDuration(300L);
        }
    }

    public static void openUrl(Context context, String url) {
        if (context != null) {
            try {
                // Any failure, such as no app able to handle the URL, is logged and not rethrown;
                // a null context does nothing.
                new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
            } catch (Exception e) {
                LoggingUtils.logException(e);
            }
        }
    }
}
