package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.res.Resources;
import android.view.View;

import com.dratemex.mobile.client.android.player.ui.R;

/**
 * The class that provides convenience methods for standardized accessibility-related text events.
 */
public class UIAccessibilityUtil extends AccessibilityUtil {

    /**
     * Sets the content description for a view shown in fullscreen mode, describing the switch to windowed mode.
     *
     * @param view The view to set the content description on
     */
    public static void setContentDescriptionFullscreen(final View view) {
        setContentDescription(view, ContentDescription.TO_WINDOWED);
    }

    /**
     * Sets the content description for a view shown in windowed mode, describing the switch to fullscreen mode.
     *
     * @param view The view to set the content description on
     */
    public static void setContentDescriptionWindowed(final View view) {
        setContentDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    /**
     * Sets the content description to the time of the video that remains.
     *
     * @param view The view to set the content description on
     * @param position The progress in milliseconds
     * @param duration The duration in milliseconds
     */
    public static void setContentDescriptionTimeRemaining(final View view, long position, long duration) {
        // Example: position 30,000 ms and duration 3,725,000 ms leave 3,695 s, which gives 1 hour,
        // 1 minute and 35 seconds.
        final String seconds = getTimeRemainingForAccessibilityForSeconds(position, duration);
        final String minutes = getTimeRemainingForAccessibilityForMinutes(position, duration);
        final String hours = getTimeRemainingForAccessibilityHours(position, duration);

        // Hours and minutes come back null when they amount to nothing, so the localized zero is
        // used and the format always gets three values.
        String emptyValue = view.getContext().getString(R.string.vdms_acc_string_zero);

        // The order hours, minutes, seconds must match the placeholders in the TIME_REMAINING
        // string.
        setContentDescription(view,
                ContentDescription.TIME_REMAINING,
                (hours == null ? emptyValue : hours),
                (minutes == null ? emptyValue : minutes),
                (seconds == null ? emptyValue : seconds));
    }

    /**
     * Sets the content description to whether closed captioning is enabled or disabled.
     *
     * @param view The view to set the content description on
     * @param isEnabled Whether closed captioning is enabled or not
     */
    public static void setContentDescriptionClosedCaptions(final View view, boolean isEnabled) {
        setContentDescription(view, (isEnabled ? ContentDescription.CLOSED_CAPTIONS_ENABLED : ContentDescription.CLOSED_CAPTIONS_DISABLED));
    }

    /**
     * Sets the content description to the progress of the video watched thus far.
     *
     * @param view The view to set the content description on
     * @param progressValues The values interpolated into the video progress text
     */
    public static void setContentDescriptionVideoProgress(final View view, final String... progressValues) {
        setContentDescription(view, ContentDescription.VIDEO_PROGRESS, progressValues);
    }

    /**
     * Sets the text accessibility helper to the play text.
     *
     * @param view The view to set the content description on
     */
    public static void setContentDescriptionPlay(final View view) {
        setContentDescription(view, ContentDescription.PLAY);
    }

    /**
     * Sets the text accessibility helper to the pause text.
     *
     * @param view The view to set the content description on
     */
    public static void setContentDescriptionPause(final View view) {
        setContentDescription(view, ContentDescription.PAUSE);
    }

    /**
     * Sets the text accessibility helper to the text whether to mute or unmute.
     *
     * @param view The view to set the content description on
     * @param isMuted If the audio has been disabled
     */
    public static void setContentDescriptionMuteState(final View view, boolean isMuted) {
        setContentDescription(view, (isMuted ? ContentDescription.MUTE_ENABLED : ContentDescription.MUTE_DISABLED));
    }

    public static void notifyUserWindowed(View view) {
        notifyUserForAction(view, ContentDescription.WINDOWED_MODE);
    }

    public static void notifyUserFullscreen(View view) {
        notifyUserForAction(view, ContentDescription.FULLSCREEN_MODE);
    }

    /**
     * Resolves the enum to text through the view's context, then announces it through the String
     * overload.
     */
    private static void notifyUserForAction(View view, ContentDescription description) {
        if(view == null) {
            return;
        }

        notifyUserForAction(view, view.getContext().getString(description.getStringResId()));
    }

    /**
     * Uses the {@link ContentDescription} type and retrieves the string resource assigned to that type.
     *
     * @param resource The type to use when retrieving the string resource
     * @param vars Any formatter vars will be passed in here to have their values interpolated into the resource content
     * */
    private static void setContentDescription(View view, ContentDescription resource, String... vars) {
        // A null type leaves the current description unchanged.
        if (resource == null) {
            return;
        }
        setContentDescription(view, resource.getStringResId(), vars);
    }

    /**
     * Uses the string resource ID passed in by looking up the resource in the view's {@link Resources}
     *
     * @param resourceId The string resource to use for the text event
     * @param vars Any formatter vars will be passed in here to have their values interpolated into the resource content
     */
    private static void setContentDescription(View view,
                                              int resourceId,
                                              String... vars) {

        if (view == null) {
            return;
        }

        Resources resources = view.getResources();

        if (resources == null) {
            return;
        }

        // The text comes from the view's own resources, so it follows that view's configuration.
        setContentDescription(view, resources.getString(resourceId), vars);
    }

    /**
     * Helper method to assign the content description text.
     *
     * @param resourceName The text, or the format string when vars are given
     * @param vars Any formatter vars will be passed in here to have their values interpolated into the resource content
     */
    private static void setContentDescription(View view,
                                              String resourceName,
                                              String... vars) {

        if (view == null) {
            return;
        }

        // Only formats when vars are given, so plain text containing '%' is set as is. A string
        // with more placeholders than vars makes String.format throw.
        if (vars != null && vars.length > 0) {
            resourceName = String.format(resourceName, (Object[]) vars);
        }

        view.setContentDescription(resourceName);
    }

    /**
     * Each constant maps to exactly one string resource.
     */
    public enum ContentDescription {
        PLAY(R.string.vdms_acc_play),
        PAUSE(R.string.vdms_acc_pause),
        TIME_REMAINING(R.string.vdms_acc_time_remaining),
        VIDEO_PROGRESS(R.string.vdms_acc_video_progress),
        AD_PROGRESS(R.string.vdms_acc_ad_progress),
        AD_SLUG(R.string.vdms_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.vdms_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.vdms_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.vdms_acc_windowed_mode),
        TO_FULLSCREEN(R.string.vdms_acc_to_fullscreen),
        TO_WINDOWED(R.string.vdms_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.vdms_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.vdms_acc_closed_captions_disabled),
        MUTE_ENABLED(R.string.vdms_acc_mute_enabled),
        MUTE_DISABLED(R.string.vdms_acc_mute_disabled);

        private final int stringResId;

        ContentDescription(int stringRes) {
            this.stringResId = stringRes;
        }

        private int getStringResId() {
            return stringResId;
        }
    }

    private static String getTimeRemainingForAccessibilityHours(long position, long duration) {
        // The cast keeps only the int range of milliseconds, about 24.8 days. Dividing by 1000
        // drops partial seconds.
        int timeLeft = (int) (duration - position);
        return getTimeWatchedForAccessibilityHours(timeLeft / 1000);
    }

    private static String getTimeRemainingForAccessibilityForMinutes(long position, long duration) {
        int timeLeft = (int) (duration - position);
        return getTimeWatchedForAccessibilityMinutes(timeLeft / 1000);
    }

    private static String getTimeRemainingForAccessibilityForSeconds(long position, long duration) {
        int timeLeft = (int) (duration - position);
        return getTimeWatchedForAccessibilitySeconds(timeLeft / 1000);
    }

    /**
     * Returns null below one whole hour, including negative input. Otherwise it returns whole
     * hours as text, e.g. 7,200 s gives "2".
     */
    public static String getTimeWatchedForAccessibilityHours(int diff) {
        String diffTimeText = null;

        diff = diff / 60 / 60;
        if (diff > 0) {
            diffTimeText = "" + (diff);

        }

        return diffTimeText;

    }

    /**
     * Returns minutes within the hour (0 to 59), or null when less than one minute in total.
     * Example: 3,630 s gives "0".
     */
    public static String getTimeWatchedForAccessibilityMinutes(int diff) {
        String diffTimeText = null;

        diff = diff / 60;
        // whole hours, so that full hours still report "0" minutes
        int checkDiff = diff / 60;
        diff = diff % 60;
        if (checkDiff > 0 || diff > 0) {
            diffTimeText = "" + (diff);

        }

        return diffTimeText;

    }

    /**
     * Never null. A negative input gives a negative remainder, because Java's % keeps the sign of
     * the dividend.
     */
    public static String getTimeWatchedForAccessibilitySeconds(int diff) {
        return "" + (diff % 60);

    }

}
