/*
 * Provides a parameter bag keyed by typed ParamKeys: each key carries a string name, values live
 * in a HashMap under that name, and get casts back to the key's type without checking. Two keys
 * created from the same string share one entry even when their types differ.
 */
package com.quatador.mobile.analytics;

import java.util.HashMap;
import java.util.Map;

public class EventParams {
    private final Map<String, Object> values = new HashMap<>();

    public <T> T put(ParamKey<T> key, T value) {
        return (T)values.put(key.key, value);
    }

    public <T> T get(ParamKey<T> key) {
        return (T)values.get(key.key);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void clear() {
        values.clear();
    }

    public <T> boolean contains(ParamKey<T> key) {
        return values.containsKey(key.key);
    }

    public static final class ParamKey<T> {

        public final String key;

        private ParamKey(String key) {
            this.key = key;
        }

        /**
         * Each call makes a new key; equality of entries rests only on the string, not on the key
         * object.
         */
        public static <T> ParamKey<T> create(String key) {
            return new ParamKey<>(key);
        }
    }

}
