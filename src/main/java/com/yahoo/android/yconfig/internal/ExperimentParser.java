package com.yahoo.android.yconfig.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Turns stored setting values back into JSON. */
public final class ExperimentParser {
    /** A JSON value stays as it is; a string holding JSON is parsed; anything else gives null. */
    public static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof String) {
            Object parsed = new JSONTokener((String) value).nextValue();
            return parsed instanceof JSONObject || parsed instanceof JSONArray ? parsed : null;
        }
        return null;
    }
}
