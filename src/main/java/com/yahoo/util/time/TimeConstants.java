package com.yahoo.util.time;

import java.util.concurrent.TimeUnit;

public interface TimeConstants
{
    /** Number of millis in a day */
    long dayMillis = TimeUnit.DAYS.toMillis(1);

    /** Number of seconds in a year with constant days of 365 */
    long yearSeconds = TimeUnit.DAYS.toSeconds(365);
}
