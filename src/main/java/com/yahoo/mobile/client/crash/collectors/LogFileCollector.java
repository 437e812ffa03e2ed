package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.logging.LoggingFIFOBuffer;

/** The app's own log, as kept in the logging ring buffer. */
public final class LogFileCollector {
    private LogFileCollector() {
    }

    public static String collectLogFile(Context context) {
        LoggingFIFOBuffer buffer = Log.getLogBuffer();
        return buffer != null ? buffer.readLogs() : null;
    }
}
