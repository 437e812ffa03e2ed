package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Publish times of the video API (ISO 8601 in UTC, or the HTTP date form) and how the lightbox
 * shows them: how long ago, in the largest whole unit ("5m ago", "3h ago", "2d ago"), and the
 * date itself after a week.
 */
public final class FujiTimeUtils {

    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "EEE, dd MMM yyyy HH:mm:ss zzz"};

    private FujiTimeUtils() {
    }

    public static long getTimeInMilliSec(String time) throws ParseException {
        if (time == null) {
            throw new ParseException("no time", 0);
        }
        ParseException last = null;
        for (String pattern : FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(time).getTime();
            } catch (ParseException e) {
                last = e;
            }
        }
        throw last;
    }

    public static String getTimeAgoInFujiFormat(long timeMillis, Context context) {
        return getTimeAgo(timeMillis, System.currentTimeMillis(), context);
    }

    static String getTimeAgo(long timeMillis, long nowMillis, Context context) {
        long elapsed = Math.max(0, nowMillis - timeMillis);
        if (elapsed < DateUtils.MINUTE_IN_MILLIS) {
            return "now";
        }
        if (elapsed < DateUtils.HOUR_IN_MILLIS) {
            return elapsed / DateUtils.MINUTE_IN_MILLIS + "m ago";
        }
        if (elapsed < DateUtils.DAY_IN_MILLIS) {
            return elapsed / DateUtils.HOUR_IN_MILLIS + "h ago";
        }
        if (elapsed < DateUtils.WEEK_IN_MILLIS) {
            return elapsed / DateUtils.DAY_IN_MILLIS + "d ago";
        }
        return DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
