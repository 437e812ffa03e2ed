package com.yahoo.mobile.client.share.crashmanager;

import org.json.JSONObject;

/**
 * Lets the app shape its reports. Every method may return null or false to keep the crash
 * manager's own behaviour.
 */
public interface YCrashManagerCallback {
    default JSONObject getExceptionInfo(Throwable throwable) {
        return null;
    }

    default String getStackTraceDigest(Throwable throwable) {
        return null;
    }

    /** True drops the report, e.g. for an exception already reported. */
    default boolean isRedundantException(Throwable throwable, YCrashSeverity severity) {
        return false;
    }

    default boolean isUncaughtException(Throwable throwable) {
        return false;
    }

    default String getCallbackName() {
        return null;
    }

    default String getCallbackVersion() {
        return null;
    }
}
