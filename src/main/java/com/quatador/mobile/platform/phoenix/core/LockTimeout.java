/*
 * Maps the fixed set of app-lock timeout choices between three forms: a millisecond value, an enum
 * constant, and the view ID of the option that shows it. fromMillis and fromTitleRes reverse
 * mValue and getTitleRes, and both fall back to ONE_MINUTE for any value they do not match, so an
 * unknown stored value still yields a usable choice.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.concurrent.TimeUnit;

enum LockTimeout {
    /**
     * Each constant stores its interval in milliseconds, e.g. FIFTEEN_SECONDS holds 15 * 1000 =
     * 15000 and ONE_HOUR holds 3600000.
     */
    FIFTEEN_SECONDS(TimeUnit.SECONDS.toMillis(15)),
    ONE_MINUTE(TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES(TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15)),
    THIRTY_MINUTES(TimeUnit.MINUTES.toMillis(30)),
    ONE_HOUR(TimeUnit.HOURS.toMillis(1));

    final long mValue;

    LockTimeout(final long millis) {
        mValue = millis;
    }

    /**
     * Matches by exact equality only, so 16000 or 0 returns ONE_MINUTE; ONE_MINUTE has no branch
     * of its own because the final else already returns it.
     */
    public static LockTimeout fromMillis(final long timeout) {
        if (timeout == FIFTEEN_SECONDS.mValue) {
            return FIFTEEN_SECONDS;
        } else if (timeout == FIVE_MINUTES.mValue) {
            return FIVE_MINUTES;
        } else if (timeout == FIFTEEN_MINUTES.mValue) {
            return FIFTEEN_MINUTES;
        } else if (timeout == THIRTY_MINUTES.mValue) {
            return THIRTY_MINUTES;
        } else if (timeout == ONE_HOUR.mValue) {
            return ONE_HOUR;
        } else {
            return ONE_MINUTE; // default
        }
    }

    /**
     * Provides the view ID associated with each lock timeout interval.
     *
     * @return a Lock Timeout constant's view ID
     */
    public final int getTitleRes() {
        // The default branch is never reached for these six constants; it only makes the switch
        // return on every path.
        switch (this) {
            case FIFTEEN_SECONDS: return R.id.phoenix_security_timeout_0;
            case ONE_MINUTE:      return R.id.phoenix_security_timeout_1;
            case FIVE_MINUTES:    return R.id.phoenix_security_timeout_2;
            case FIFTEEN_MINUTES: return R.id.phoenix_security_timeout_3;
            case THIRTY_MINUTES:  return R.id.phoenix_security_timeout_4;
            case ONE_HOUR:        return R.id.phoenix_security_timeout_5;
            default:              return R.id.phoenix_security_timeout_1;
        }
    }

    /**
     * As in fromMillis, ONE_MINUTE's own ID and any unknown ID both reach the final else.
     */
    public static LockTimeout fromTitleRes(final int title) {
        if (title == R.id.phoenix_security_timeout_0) {
            return FIFTEEN_SECONDS;
        } else if (title == R.id.phoenix_security_timeout_2) {
            return FIVE_MINUTES;
        } else if (title == R.id.phoenix_security_timeout_3) {
            return FIFTEEN_MINUTES;
        } else if (title == R.id.phoenix_security_timeout_4) {
            return THIRTY_MINUTES;
        } else if (title == R.id.phoenix_security_timeout_5) {
            return ONE_HOUR;
        } else {
            return ONE_MINUTE; // default
        }
    }
}
