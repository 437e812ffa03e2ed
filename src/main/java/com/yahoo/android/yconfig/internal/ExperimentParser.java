/*
 * Parses experiment documents into Experiment objects holding Variant settings keyed by ConfigKey,
 * walking experiments, then variants, then namespaces, then keys. The static helpers convert
 * values between org.json types and plain Maps and Lists, the form serverValues passes through a
 * meta-tag source before wrapping the result back into JSON.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.metatag.ConfigSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads experiments documents, and turns stored setting values back into JSON. */
public final class ExperimentParser {
    /** A JSON value stays as it is; a string holding JSON is parsed; anything else gives null. */
    public static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof String) {
            // nextValue reads one JSON value: "[1,2]" gives a JSONArray and is returned, while
            // "42" gives an Integer and so null; malformed text throws JSONException.
            Object parsed = new JSONTokener((String) value).nextValue();
            return parsed instanceof JSONObject || parsed instanceof JSONArray ? parsed : null;
        }
        return null;
    }

    public Collection<Experiment> parse(ConfigSource source, String data) throws JSONException {
        return parse(source, data, null, null);
    }

    /**
     * Reads {"experiments": {name: {"assigned": variant, "variants": {variant: {namespace: {key: value}}}}}},
     * the layout ExperimentCache.toJson writes. Each value goes through the source's meta tags;
     * the assigned variant of each experiment is also put in variantMap when one is given.
     */
    public Collection<Experiment> parse(ConfigSource source, String data, String feature,
                                        Map<String, String> variantMap) throws JSONException {
        List<Experiment> result = new ArrayList<>();
        // The text must be a JSON object or this throws; without an experiments object the list is
        // empty.
        JSONObject experiments = new JSONObject(data).optJSONObject("experiments");
        if (experiments == null) {
            return result;
        }
        for (Iterator<String> names = experiments.keys(); names.hasNext(); ) {
            Experiment experiment = new Experiment();
            experiment.name = names.next();
            // A non-object entry here, or a non-object variant or namespace below, throws and
            // aborts the whole parse with no partial list.
            JSONObject expObj = experiments.getJSONObject(experiment.name);
            experiment.assigned = expObj.optString("assigned", null);
            JSONObject variants = expObj.optJSONObject("variants");
            // An experiment without variants is still returned, with no variants added.
            for (Iterator<String> vs = variants == null ? null : variants.keys(); vs != null && vs.hasNext(); ) {
                Variant variant = new Variant();
                variant.name = vs.next();
                JSONObject namespaces = variants.getJSONObject(variant.name);
                for (Iterator<String> ns = namespaces.keys(); ns.hasNext(); ) {
                    String namespace = ns.next();
                    JSONObject keys = namespaces.getJSONObject(namespace);
                    for (Iterator<String> k = keys.keys(); k.hasNext(); ) {
                        String key = k.next();
                        // Without a source the raw JSON value is kept; with one it is first turned
                        // into Maps and Lists.
                        Object value = source == null ? keys.get(key) : source.resolve(namespace, toPlain(keys.get(key)));
                        variant.keys.put(new ConfigKey(namespace, key), value);
                    }
                }
                experiment.variants.put(variant.name, variant);
            }
            // Only experiments with an assigned variant enter the map, as experiment name to
            // variant name.
            if (experiment.assigned != null && variantMap != null) {
                variantMap.put(experiment.name, experiment.assigned);
            }
            result.add(experiment);
        }
        return result;
    }

    /** Objects become Maps and arrays Lists, the shapes the meta-tag source walks. */
    public static Object toPlain(Object value) throws JSONException {
        // Recursive: {"a": [1, {"b": 2}]} becomes a Map from a to a List of 1 and a Map from b to
        // 2; numbers, strings, booleans and JSONObject.NULL are returned as they are.
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
