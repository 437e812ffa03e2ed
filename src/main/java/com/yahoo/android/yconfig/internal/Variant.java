package com.yahoo.android.yconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** One arm of an experiment: its name and the settings it assigns. */
public final class Variant {
    public String name;
    public final Map<ConfigKey, Object> keys = new HashMap<>();

    /** The settings grouped by namespace under the variant's name, e.g. {"name": {"ns": {"key": value}}}. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<ConfigKey, Object> entry : keys.entrySet()) {
            JSONObject namespace = json.optJSONObject(entry.getKey().namespace);
            if (namespace == null) {
                namespace = new JSONObject();
                json.put(entry.getKey().namespace, namespace);
            }
            namespace.put(entry.getKey().key, JSONObject.wrap(entry.getValue()));
        }
        return new JSONObject().put(name, json);
    }

    @Override
    public String toString() {
        return "{name=" + name + ", keys=" + keys + "}";
    }
}
