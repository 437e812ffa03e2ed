/*
 * Value key for the settings maps: equality and hash use both namespace and key, so equal pairs
 * from different sources land in the same entry.
 */
package com.yahoo.android.yconfig.internal;

/** A setting's name within its namespace; written as "namespace:key". */
public final class ConfigKey {
    public final String namespace;
    public final String key;

    public ConfigKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    /** Reads toString's form back; null when there is no separator. */
    public static ConfigKey fromString(String s) {
        int separator = s != null ? s.indexOf(':') : -1;
        // Splits at the first colon: "a:b:c" gives namespace "a" and key "b:c", so only a
        // namespace without a colon survives a round trip.
        return separator < 0 ? null : new ConfigKey(s.substring(0, separator), s.substring(separator + 1));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConfigKey)) {
            return false;
        }
        ConfigKey other = (ConfigKey) o;
        return namespace.equals(other.namespace) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + key.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
