package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

/**
 * Error text for the video API's telemetry.
 */
public class ErrorCodeUtils {

    /** The throwable's class and message, then its cause's when it has one. */
    public static String createErrorString(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(t.getClass().getName()).append(": ").append(t.getMessage());
        if (t.getCause() != null && t.getCause() != t) {
            builder.append(" caused by ").append(t.getCause().getClass().getName())
                    .append(": ").append(t.getCause().getMessage());
        }
        return builder.toString();
    }
}
