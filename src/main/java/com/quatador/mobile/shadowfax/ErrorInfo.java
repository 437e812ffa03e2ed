/*
 * Carries the mapped result of a failed request: the telemetry event name and params, plus the
 * code and message passed to a ResultCallback.
 */
package com.quatador.mobile.shadowfax;

import java.util.Map;

public final class ErrorInfo {
    String eventName;
    Map<String, String> params;
    int statusCode;
    String message;
}
