/*
 * Wraps Android logging with two filters. A message is written only when its sensitivity is
 * declared no later in the enum than the current global sensitivity, and its priority is at or
 * above the level set here. Written messages get a fixed prefix. They also get the current
 * thread's name with spaces removed when the current sensitivity equals the constant that every
 * caller in these files passes. The exception overloads append the exception's stack trace to the
 * message and pass its cause to the Android logger.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

public class YLog {

    /**
     * Defaults to 4, Android's INFO priority, so debug and verbose messages are dropped until
     * setLevel lowers it.
     */
    private static int level = 4;
    /**
     * Prefix placed at the start of every message.
     */
    private static final String INITIAL_MESSAGE = "[YMA:1.0] ";

    public static void d(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity) {
        // compareTo on an enum compares declaration order, so a message passes only when its
        // sensitivity is declared at or before the current one.
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log
                .DEBUG)) {
            // The thread name is added only in this sensitivity mode; otherwise the message
            // carries just the prefix.
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.d(TAG, getMessage(logMessage, getThreadName()));
            } else {
                Log.d(TAG, getMessage(logMessage, null));
            }
        }
    }

    public static void d(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity, final Exception e) {
        // e must not be null because its cause is read. The stack trace in the message is that of
        // e itself, while the throwable passed on is its cause, which may be null.
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log
                .DEBUG)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.d(TAG, getMessageWithException(logMessage, e, getThreadName()
                        .replaceAll(" ", "")), e.getCause());
            } else {
                Log.d(TAG, getMessageWithException(logMessage, e, null), e.getCause());
            }
        }
    }

    public static void w(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log.WARN)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.w(TAG, getMessage(logMessage, getThreadName()));
            } else {
                Log.w(TAG, getMessage(logMessage, null));
            }
        }
    }

    public static void w(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity, final Exception e) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log.WARN)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.w(TAG, getMessageWithException(logMessage, e, getThreadName()), e.getCause());
            } else {
                Log.w(TAG, getMessageWithException(logMessage, e, null), e.getCause());
            }
        }
    }

    public static void e(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log
                .ERROR)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.e(TAG, getMessage(logMessage, getThreadName()));
            } else {
                Log.e(TAG, getMessage(logMessage, null));
            }
        }
    }

    public static void e(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity, final Exception e) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log
                .ERROR)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.e(TAG, getMessageWithException(logMessage, e, getThreadName()), e.getCause());
            } else {
                Log.e(TAG, getMessageWithException(logMessage, e, null), e.getCause());
            }
        }
    }

    public static void i(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log.INFO)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.i(TAG, getMessage(logMessage, getThreadName()));
            } else {
                Log.i(TAG, getMessage(logMessage, null));
            }
        }
    }

    public static void i(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity, final Exception e) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log.INFO)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.i(TAG, getMessageWithException(logMessage, e, getThreadName()), e.getCause());
            } else {
                Log.i(TAG, getMessageWithException(logMessage, e, null), e.getCause());
            }
        }
    }

    public static void v(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log
                .VERBOSE)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.v(TAG, getMessage(logMessage, getThreadName()));
            } else {
                Log.v(TAG, getMessage(logMessage, null));
            }
        }
    }

    public static void v(final String TAG, final String logMessage, final Constants.LogSensitivity
            logSensitivity, final Exception e) {
        if (logSensitivity.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <= 0 && isLoggable(Log
                .VERBOSE)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                Log.v(TAG, getMessageWithException(logMessage, e, getThreadName()), e.getCause());
            } else {
                Log.v(TAG, getMessageWithException(logMessage, e, null), e.getCause());
            }
        }
    }

    public static void setLevel(int level) {
        // Only the six Android priority constants are accepted. Any other value, such as 0, sets
        // the level to INFO.
        switch (level) {
            case Log.ASSERT:
            case Log.DEBUG:
            case Log.ERROR:
            case Log.INFO:
            case Log.VERBOSE:
            case Log.WARN:
                YLog.level = level;
                break;
            default:
                YLog.level = Log.INFO;
        }
    }

    public static boolean isLoggable(int level) {
        // Lower Android priority numbers are more verbose, so at level 4 a WARN (5) passes and a
        // DEBUG (3) does not.
        return YLog.level <= level;
    }

    private static String getMessage(String logMessage, String threadName) {
        if (threadName == null) {
            return INITIAL_MESSAGE + logMessage;
        } else {
            return INITIAL_MESSAGE + "[" + threadName + "] " + logMessage;
        }
    }

    private static String getThreadName() {
        // Spaces are removed, so a thread named "Thread 2" appears as "[Thread2]".
        return Thread.currentThread().getName().replaceAll(" ", "");
    }

    private static String getMessageWithException(String logMessage, Exception e, String threadName) {
        if (threadName == null) {
            // Log.getStackTraceString gives an empty string for a null throwable, so the message
            // then ends with a bare newline.
            return INITIAL_MESSAGE + logMessage + "\n" + Log.getStackTraceString(e);
        } else {
            return INITIAL_MESSAGE + "[" + threadName + "] " + logMessage + "\n" + Log
                    .getStackTraceString(e);
        }
    }
}
