/*
 * Turns a Unix timestamp in seconds into a localized "time ago" string. It measures the
 * milliseconds elapsed against the device clock, then picks the largest unit that fits, checking
 * years, weeks, days, hours, minutes and finally seconds. Two methods share this cascade. One
 * fills a plain string resource with the count, and the other uses a plurals resource so the
 * wording agrees with the count.
 */
package com.yahoo.canvass.stream.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.yahoo.canvass.R;

/**
 * Util class to create a time ago string given a certain unix time
 */
public final class TimeAgoUtils {
    public static final TimeAgoUtils INSTANCE = new TimeAgoUtils();

    private TimeAgoUtils() {
    }

    /**
     * Calculates time difference in x units ago
     *
     * @param context     application context for string resources
     * @param currentTime unix time relative to current time
     * @return difference in time
     */
    public static String getTimeAgo(Context context, long currentTime) {
        Resources resources = context.getResources();
        // currentTime is in seconds, so it is scaled to milliseconds before subtracting. A
        // timestamp in the future gives a negative gap, which is clamped to zero and shows as zero
        // seconds ago.
        long difference = Math.max(System.currentTimeMillis() - currentTime * 1000, 0);
        if (difference >= DateUtils.YEAR_IN_MILLIS) {
            // Integer division truncates, so 1.9 years reads as 1 year. There is no month unit, so
            // 40 days falls through to weeks and reads as 40 / 7 = 5 weeks.
            return resources.getString(R.string.canvass_years_ago, difference / DateUtils.YEAR_IN_MILLIS);
        } else if (difference >= DateUtils.WEEK_IN_MILLIS) {
            return resources.getString(R.string.canvass_weeks_ago, difference / DateUtils.WEEK_IN_MILLIS);
        } else if (difference >= DateUtils.DAY_IN_MILLIS) {
            return resources.getString(R.string.canvass_days_ago, difference / DateUtils.DAY_IN_MILLIS);
        } else if (difference >= DateUtils.HOUR_IN_MILLIS) {
            return resources.getString(R.string.canvass_hours_ago, difference / DateUtils.HOUR_IN_MILLIS);
        } else if (difference >= DateUtils.MINUTE_IN_MILLIS) {
            return resources.getString(R.string.canvass_minutes_ago, difference / DateUtils.MINUTE_IN_MILLIS);
        } else {
            // Anything under a minute lands here, so 59,999 ms gives 59 seconds and 0 ms gives 0
            // seconds.
            return resources.getString(R.string.canvass_seconds_ago, difference / DateUtils.SECOND_IN_MILLIS);
        }
    }

    /**
     * @param context     application context for string resources
     * @param currentTime unix time relative to current time
     * @return difference in time
     */
    public static String getTimeAgoPlural(Context context, long currentTime) {
        Resources resources = context.getResources();
        long difference = Math.max(System.currentTimeMillis() - currentTime * 1000, 0);
        String time;
        int num;
        if (difference >= DateUtils.YEAR_IN_MILLIS) {
            // The long quotient is cast to int because getQuantityString takes an int count. That
            // count is passed twice: once to choose the plural form and once as the format
            // argument.
            num = (int) (difference / DateUtils.YEAR_IN_MILLIS);
            time = resources.getQuantityString(R.plurals.canvass_years_ago, num, num);
        } else if (difference >= DateUtils.WEEK_IN_MILLIS) {
            num = (int) (difference / DateUtils.WEEK_IN_MILLIS);
            time = resources.getQuantityString(R.plurals.canvass_weeks_ago, num, num);
        } else if (difference >= DateUtils.DAY_IN_MILLIS) {
            num = (int) (difference / DateUtils.DAY_IN_MILLIS);
            time = resources.getQuantityString(R.plurals.canvass_days_ago, num, num);
        } else if (difference >= DateUtils.HOUR_IN_MILLIS) {
            num = (int) (difference / DateUtils.HOUR_IN_MILLIS);
            time = resources.getQuantityString(R.plurals.canvass_hours_ago, num, num);
        } else if (difference >= DateUtils.MINUTE_IN_MILLIS) {
            num = (int) (difference / DateUtils.MINUTE_IN_MILLIS);
            time = resources.getQuantityString(R.plurals.canvass_minutes_ago, num, num);
        } else {
            num = (int) (difference / DateUtils.SECOND_IN_MILLIS);
            time = resources.getQuantityString(R.plurals.canvass_seconds_ago, num, num);
        }
        return time;
    }
}
