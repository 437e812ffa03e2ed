package com.yahoo.apps.yahooapp.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date and time formatting for the app's lists: relative times ("5 minutes ago"), countdowns, day
 * checks on epoch seconds and expiry labels.
 */
public final class DateTimeUtils {

    public static final Companion INSTANCE = new Companion();

    private DateTimeUtils() {
    }

    public static String formatDuration(long millis) {
        return Companion.formatDuration(millis);
    }

    public static boolean isOlderThanADay(long timeMillis) {
        return Companion.isOlderThanADay(timeMillis);
    }

    public static boolean isToday(long epochSeconds) {
        return Companion.isToday(epochSeconds);
    }

    public static String formatDate(String pattern, Date date) {
        return Companion.formatDate(pattern, date);
    }

    public static String formatDateInZone(Date date, SimpleDateFormat format, TimeZone timeZone) {
        return Companion.formatDateInZone(date, format, timeZone);
    }

    public static String getRelativeTimeSpan(long timeMillis, long minResolution) {
        return Companion.getRelativeTimeSpan(timeMillis, minResolution);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * A countdown as hours, minutes and seconds, e.g. 3,723,000 ms gives "01:02:03".
         */
        public static String formatDuration(long millis) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }

        /**
         * True when the time lies more than 24 hours back; a time of 0 (never recorded) counts as
         * older.
         */
        public static boolean isOlderThanADay(long timeMillis) {
            return System.currentTimeMillis() - timeMillis > TimeUnit.DAYS.toMillis(1);
        }

        /**
         * True when the epoch seconds fall on the current day in the device's time zone.
         */
        public static boolean isToday(long epochSeconds) {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(TimeUnit.SECONDS.toMillis(epochSeconds));
            return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        }

        /**
         * True when an ISO date such as "2019-06-30" or "2019-06-30T23:59:59Z" names the current
         * day; a missing or unreadable date gives false.
         */
        public static boolean isToday(String isoDate) {
            return isoDate != null && isoDate.length() >= 10
                    && isoDate.substring(0, 10).equals(formatDate("yyyy-MM-dd", new Date()));
        }

        /**
         * The expiry label for an ISO date: "Expires today" on that day, else "Expires" and the
         * date as given.
         */
        public static String getExpiryText(Context context, String isoDate) {
            if (isToday(isoDate)) {
                return "Expires today";
            }
            return isoDate == null || isoDate.length() < 10 ? "" : "Expires " + isoDate.substring(0, 10);
        }

        public static String formatDate(String pattern, Date date) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        }

        public static String formatDateInZone(Date date, SimpleDateFormat format, TimeZone timeZone) {
            format.setTimeZone(timeZone);
            return format.format(date);
        }

        /**
         * The time relative to now, e.g. "5 minutes ago", in steps of minResolution milliseconds.
         */
        public static String getRelativeTimeSpan(long timeMillis, long minResolution) {
            return DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(), minResolution).toString();
        }

        public static String getRelativeTime(long timeMillis, long minResolution) {
            return getRelativeTimeSpan(timeMillis, minResolution);
        }

        public static String getRelativeTimeSpanFromSeconds(long epochSeconds, long minResolution) {
            return getRelativeTimeSpan(TimeUnit.SECONDS.toMillis(epochSeconds), minResolution);
        }

        /**
         * The expiry label of a coupon or deal whose end is given in epoch seconds: "Expires today"
         * on its last day, "Expired" once past, else "Expires" and the date.
         */
        public static String getExpiryText(Context context, long expiresAtSeconds) {
            if (isToday(expiresAtSeconds)) {
                return "Expires today";
            }
            long expiresAtMillis = TimeUnit.SECONDS.toMillis(expiresAtSeconds);
            if (expiresAtMillis < System.currentTimeMillis()) {
                return "Expired";
            }
            return "Expires " + DateUtils.formatDateTime(context, expiresAtMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }
    }
}
