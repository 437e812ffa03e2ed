/*
 * Wraps a map of values keyed by ConfigKey and offers typed getters. Each getter returns a stored
 * value of the right class directly and otherwise parses its toString() form. The result is null,
 * or "" for strings, when the map or the entry is missing or the parse fails.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigValues {
    private boolean frozen = false;
    private final HashMap<ConfigKey, Object> values; // this is the assigned values

    public final HashMap<String, String> rawStrings;

    public ConfigValues(HashMap<ConfigKey, Object> values, final HashMap<String, String> rawStrings) {
        this.values = values;
        this.rawStrings = rawStrings;
    }

    /**
     * Never returns null: a null map or a missing key both give "".
     */
    public final String getString(ConfigKey key) {
        if (values == null) {
            return "";
        }
        if (values.get(key) == null) {
            return "";
        }
        return values.get(key).toString();
    }

    public final Long getLong(ConfigKey key) {
        if (values == null) {
            return null;
        }
        Object val = values.get(key);
        if (val == null) {
            return null;
        }
        // E.g. a stored Integer 5 becomes "5" and then 5L; a stored "abc" gives null.
        if (val instanceof Long) {
            return (Long) val;
        } else {
            try {
                return Long.parseLong(val.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public final Float getFloat(ConfigKey key) {
        if (values == null) {
            return null;
        }
        Object val = values.get(key);
        if (val == null) {
            return null;
        }
        if (val instanceof Float) {
            return (Float) val;
        } else {
            try {
                return Float.parseFloat(val.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public final Integer getInteger(ConfigKey key) {
        if (values == null) {
            return null;
        }
        Object val = values.get(key);
        if (val == null) {
            return null;
        }
        // A stored Long is parsed from its text, so 7L gives 7, but a value beyond int range
        // throws and yields null.
        if (val instanceof Integer) {
            return (Integer) val;
        } else {
            try {
                return Integer.parseInt(val.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public final Boolean getBoolean(ConfigKey key) {
        if (values == null) {
            return null;
        }
        Object val = values.get(key);
        if (val == null) {
            return null;
        }
        if (val instanceof Boolean) {
            return (Boolean) val;
        } else {
            // Boolean.parseBoolean does not throw: "true" in any case gives true and every other
            // string gives false, so a non-boolean value comes back false, not null.
            try {
                return Boolean.parseBoolean(val.toString());
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public final JSONObject getJSONObject(ConfigKey key) {
        if (values == null) {
            return null;
        }
        Object val = values.get(key);
        if (val == null) {
            return null;
        }
        Object o = null;
            // Conversion errors are swallowed and lead to null.
            try {
                o = ExperimentParser.toJsonValue(val);
            } catch (JSONException e) {}
        if (o != null) {
                try {
                    // A value that converts to something other than a JSONObject, such as an
                    // array, fails the cast and yields null.
                    return (JSONObject) o;
                } catch (ClassCastException e) {
                    return null;
                }
        } else {
            return null;
        }
    }
}
