/*
 * Sets accessibility content descriptions on player views and announces the switch to fullscreen
 * or windowed mode. Each public method picks a ContentDescription constant. A chain of private
 * setContentDescription overloads then turns that constant into a string resource id. It resolves
 * the id through the view's Resources, formats the text with the given arguments, and sets it on
 * the view. Announcements instead resolve the text through the view's Context and pass it to the
 * inherited notifyUserForAction. A null view or null constant ends the chain quietly at whichever
 * level sees it.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityUtil;

/**
 * Impl for {@link YAccessibilityUtil}.
 */
public class YAccessibilityUtilImpl extends AccessibilityUtil implements YAccessibilityUtil {

    /**
     * The string id of the content description.
     */
    public enum ContentDescription {
        PLAY                     (R.string.yahoo_videosdk_acc_play),
        PAUSE                    (R.string.yahoo_videosdk_acc_pause),
        TIME_REMAINING           (R.string.yahoo_videosdk_acc_time_remaining),
        VIDEO_PROGRESS           (R.string.yahoo_videosdk_acc_video_progress),
        AD_PROGRESS              (R.string.yahoo_videosdk_acc_ad_progress),
        AD_SLUG                  (R.string.yahoo_videosdk_acc_ad_slug),
        AD_SLUG_MULTIPLE         (R.string.yahoo_videosdk_acc_ad_slug_multiple),
        FULLSCREEN_MODE          (R.string.yahoo_videosdk_acc_fullscreen_mode),
        WINDOWED_MODE            (R.string.yahoo_videosdk_acc_windowed_mode),
        TO_FULLSCREEN            (R.string.yahoo_videosdk_acc_to_fullscreen),
        TO_WINDOWED              (R.string.yahoo_videosdk_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED  (R.string.yahoo_videosdk_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED (R.string.yahoo_videosdk_acc_closed_captions_disabled),
        MUTE_ENABLED             (R.string.yahoo_videosdk_acc_mute_enabled),
        MUTE_DISABLED            (R.string.yahoo_videosdk_acc_mute_disabled),
        VIDEO                    (R.string.yahoo_videosdk_acc_video_window);

        /**
         * A string resource id, resolved only when a description is applied, so the text follows
         * the view's current resources.
         */
        private final int stringResId;

        private ContentDescription(final int stringResId) {
            this.stringResId = stringResId;
        }

        /**
         * Private, but still reachable from the enclosing class because the enum is nested in it.
         */
        private int getStringResId() {
            return this.stringResId;
        }
    }

    private static long lastAccessibilityEventFiredTime = 0L;

    @Override
    public void setContentDescriptionFullscreen(final View iView) {
        // In fullscreen the view gets the TO_WINDOWED text rather than FULLSCREEN_MODE. The mode
        // constants are only used for announcements.
        setContentDescription(iView, ContentDescription.TO_WINDOWED);
    }

    @Override
    public void setContentDescriptionWindowed(final View iView) {
        setContentDescription(iView, ContentDescription.TO_FULLSCREEN);
    }

    @Override
    public void setContentDescriptionTimeRemaining(final View iView, final String... iTitleAndTime) {
        // The strings are passed in order as the format arguments of the TIME_REMAINING resource.
        // For example, a resource "%1$s, %2$s left" with ("Clip", "0:30") becomes "Clip, 0:30
        // left".
        setContentDescription(iView, ContentDescription.TIME_REMAINING, iTitleAndTime);
    }

    @Override
    public void setContentDescriptionClosedCaptions(final View iView, final boolean iEnabled) {
        // The flag only chooses between the two caption constants. Nothing else about captions is
        // read here.
        setContentDescription(iView, (iEnabled ? ContentDescription.CLOSED_CAPTIONS_ENABLED : ContentDescription.CLOSED_CAPTIONS_DISABLED));
    }

    @Override
    public void setContentDescriptionVideoProgress(final View iView, final String... iTitleAndPercentage) {
        setContentDescription(iView, ContentDescription.VIDEO_PROGRESS, iTitleAndPercentage);
    }

    @Override
    public void setContentDescriptionPlay(final View iView) {
        setContentDescription(iView, ContentDescription.PLAY);
    }

    @Override
    public void setContentDescriptionPause(final View iView) {
        setContentDescription(iView, ContentDescription.PAUSE);
    }

    @Override
    public void setContentDescriptionVideo(final View iView) {
        setContentDescription(iView, ContentDescription.VIDEO);
    }

    @Override
    public void setContentDescriptionMuteEnabled(final View iView) {
        setContentDescription(iView, ContentDescription.MUTE_ENABLED);
    }

    @Override
    public void setContentDescriptionMuteDisabled(final View iView) {
        setContentDescription(iView, ContentDescription.MUTE_DISABLED);
    }

    @Override
    public void notifyUserWindowed(final View iView) {
        notifyUserForAction(iView, ContentDescription.WINDOWED_MODE);
    }

    @Override
    public void notifyUserFullscreen(final View iView) {
        notifyUserForAction(iView, ContentDescription.FULLSCREEN_MODE);
    }

    private void notifyUserForAction(final View iView, final ContentDescription iStringEnum) {
        if (iView != null) {
            // The String overload of notifyUserForAction is inherited from AccessibilityUtil.
            // Unlike the description path, this one resolves the text through the view's Context
            // rather than its Resources.
            notifyUserForAction(iView, iView.getContext().getString(iStringEnum.getStringResId()));
        }
    }

    /**
     * Helper to set content description on a view.
     *
     * @param iView the view
     * @param iStringEnum the enum for string desc
     * @param iFormatArgs the format args
     */
    private static void setContentDescription(final View iView, final ContentDescription iStringEnum, final String... iFormatArgs) {
        // A null constant leaves the view's existing description unchanged.
        if (iStringEnum != null) {
            setContentDescription(iView, iStringEnum.getStringResId(), iFormatArgs);
        }
    }

    /**
     * Helper to set content description on a view.
     *
     * @param iView the view
     * @param iStringResId the string id
     * @param iFormatArgs the format args
     */
    private static void setContentDescription(final View iView, final int iStringResId, final String... iFormatArgs) {
        // Both a null view and null Resources leave the description untouched. Resources.getString
        // throws NotFoundException if the id has no resource.
        if (iView != null) {
            final Resources r = iView.getResources();
            if (r != null) {
                setContentDescription(iView, r.getString(iStringResId), iFormatArgs);
            }
        }
    }

    /**
     * Helper to set content description on a view.
     *
     * @param iView the view
     * @param iString the string desc
     * @param iFormatArgs the format args
     */
    private static void setContentDescription(final View iView, final String iString, final String... iFormatArgs) {
        if (iView != null) {
            // Calls with no extra arguments, such as setContentDescriptionPlay, pass an empty
            // array, not null, so String.format still runs. A literal '%' in such a resource is
            // then parsed as a format specifier. Only a null array or an empty string skips
            // formatting. If there are fewer arguments than specifiers, String.format throws
            // MissingFormatArgumentException.
            final String formatString =
                    (iFormatArgs == null || TextUtils.isEmpty(iString)) ? iString : String.format(iString, (Object[]) iFormatArgs);
            iView.setContentDescription(formatString);
        }
    }
}
