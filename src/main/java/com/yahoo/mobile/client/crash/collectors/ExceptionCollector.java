/*
 * Turns a throwable into JSON with its class name, message and one string per stack frame. Under
 * "cause" it holds the same structure for the cause, recursing down the chain. Null input gives
 * null.
 */
package com.yahoo.mobile.client.crash.collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The exception as JSON: name, message, frames and, nested, its cause. */
public final class ExceptionCollector {
    private ExceptionCollector() {
    }

    public static JSONObject collectExceptionInfo(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("name", throwable.getClass().getName());
            info.put("message", throwable.getMessage());
            JSONArray frames = new JSONArray();
            for (StackTraceElement frame : throwable.getStackTrace()) {
                frames.put(frame.toString());
            }
            info.put("stack_trace", frames);
            Throwable cause = throwable.getCause();
            // Skips a throwable that names itself as its cause, which would otherwise recurse
            // without end.
            if (cause != null && cause != throwable) {
                info.put("cause", collectExceptionInfo(cause));
            }
            return info;
        } catch (JSONException e) {
            // A JSON failure surfaces as an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
