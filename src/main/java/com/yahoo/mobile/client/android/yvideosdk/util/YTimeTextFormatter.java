package com.yahoo.mobile.client.android.yvideosdk.util;

/**
 * Formatting time units.
 */
public class YTimeTextFormatter {

    /**
     * Formats the current position and the total duration as [HH:]MM:SS / [HH:]MM:SS, or "00:00" when the
     * position is not positive.
     */
    public static String formatTimeRemaining(long videoPositionMSec, long videoDurationMSec) {
        int videoPositionSec = (int) videoPositionMSec / 1000;
        int videoDurationSec = (int) videoDurationMSec / 1000;

        // Positions under 1000 ms also count as zero, since the division truncates.
        if (videoPositionSec <= 0) {
            return "00:00";
        }

        // Shows position and total, not the remainder: 75500 ms of 3725000 ms gives "01:15 /
        // 01:02:05".
        StringBuilder sb = new StringBuilder();
        sb.append(formatTime(videoPositionSec));
        sb.append(" / ");
        sb.append(formatTime(videoDurationSec));
        return sb.toString();
    }

    /**
     * Get time remaining for hours. Very similar to {@link #getTimeWatchedForAccessibilityHours} but takes as input the
     * current position and the video duration in milliseconds.
     */
    public static String getTimeRemainingForAccessibilityHours(long videoPositionMSec, long videoDurationMSec) {
        // A position past the duration gives a negative offset.
        long videoOffsetMSec = videoDurationMSec - videoPositionMSec;
        int videoOffsetSec = (int) videoOffsetMSec / 1000;

        return getTimeWatchedForAccessibilityHours(videoOffsetSec);
    }

    /**
     * Get time remaining for minutes. Very similar to {@link #getTimeWatchedForAccessibilityMinutes} but takes as input
     * the current position and the video duration in milliseconds.
     */
    public static String getTimeRemainingForAccessibilityForMinutes(long videoPositionMSec, long videoDurationMSec) {
        long videoOffsetMSec = videoDurationMSec - videoPositionMSec;
        int videoOffsetSec = (int) videoOffsetMSec / 1000;

        return getTimeWatchedForAccessibilityMinutes(videoOffsetSec);
    }

    /**
     * Get time remaining for seconds. Very similar to {@link #getTimeWatchedForAccessibilitySeconds} but takes as input
     * the current position and the video duration in milliseconds.
     */
    public static String getTimeRemainingForAccessibilityForSeconds(long videoPositionMSec, long videoDurationMSec) {
        long videoOffsetMSec = videoDurationMSec - videoPositionMSec;
        int videoOffsetSec = (int) videoOffsetMSec / 1000;

        return getTimeWatchedForAccessibilitySeconds(videoOffsetSec);
    }

    /**
     * Get time watched for hours for accessibility description of the time.
     */
    public static String getTimeWatchedForAccessibilityHours(int videoOffsetSec) {
        // Whole hours, or null under one hour: 3599 gives null, 7265 gives "2".
        int videoOffsetHr = videoOffsetSec / 60 / 60;
        String videoOffsetHrText = null;
        if (videoOffsetHr > 0) {
            videoOffsetHrText = videoOffsetHr + "";
        }
        return videoOffsetHrText;
    }

    /**
     * Get time watched for minutes for accessibility description.
     */
    public static String getTimeWatchedForAccessibilityMinutes(int videoOffsetSec) {
        int videoOffsetMin = videoOffsetSec / 60;
        int videoOffsetMinMod60 = (videoOffsetMin) % 60;
        String videoOffsetMinMod60Text = null;
        // Minutes within the hour, null only below one minute: 3600 gives "0", 3725 gives "2".
        if ((videoOffsetMin / 60) > 0 || videoOffsetMinMod60 > 0) {
            videoOffsetMinMod60Text = videoOffsetMinMod60 + "";
        }
        return videoOffsetMinMod60Text;
    }

    /**
     * Get time watched for seconds for accessibility description.
     */
    public static String getTimeWatchedForAccessibilitySeconds(int videoOffsetSec) {
        String videoOffsetSecMod60Text = null;
        // Never null. Java's % keeps the sign, so -30 gives "-30".
        int videoOffsetSecMod60 = videoOffsetSec % 60;
        videoOffsetSecMod60Text = videoOffsetSecMod60 + "";
        return videoOffsetSecMod60Text;
    }

    /**
     * Formatting of time. TimeCodeSec as input, output string format is [HH:]MM:SS.
     */
    public static String formatTime(int timeCodeSec) {
        // Hours appear only from 3600 on and are not capped: 0 gives "00:00", 3725 gives
        // "01:02:05", 360000 gives "100:00:00".
        int secondsPart = timeCodeSec % 60;
        timeCodeSec /= 60;
        int minutesPart = timeCodeSec % 60;
        timeCodeSec /= 60;
        int hoursPart = timeCodeSec;
        StringBuilder builder = new StringBuilder();
        if (hoursPart > 0) {
            builder.append(String.format("%02d", hoursPart)).append(":");
        }

        builder.append(String.format("%02d:%02d", minutesPart, secondsPart));

        return builder.toString();
    }
}
