/*
 * Formats events into one-line summaries, appends every message to an in-memory synchronized list,
 * and writes it to the debug log under the YSNLogger tag.
 */
package com.quatador.mobile.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AnalyticsLogger {
    private static List<String> logHistory = Collections.synchronizedList(new ArrayList<String>());

    static synchronized void logEvent(AnalyticsEvent event) {
        StringBuilder sb = new StringBuilder();
        // A null params map prints as empty.
        sb.append("Type: ").append(event.eventType).append(", Name: ").append(event.name).append(", pp: ").
                append(event.params != null ? event.params.toString() : "").append(", usergenf:").append(event.userGenerated).append(", SdkName: ").append(event.sdkName);

        logMessage(sb.toString());
    }

    static void logMessage(String message) {
        logHistory.add(message);
        com.yahoo.mobile.client.share.logging.Log.debug("YSNLogger", message);
    }
}
