/*
 * Reads typed configuration values for one namespace from two layers held in ConfigProviders. Each
 * plain getter builds a ConfigKey from the namespace and key and tries preferenceValues first. If
 * that layer is null or has no value, the getter falls through to the matching getLocal method,
 * which tries localValues and then returns the caller's fallback. Strings count as missing when
 * null or empty; other types only when null. JSON lookups take no fallback and return null when
 * neither layer has the key.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ConfigKey;
import com.yahoo.android.yconfig.internal.ConfigProviders;
import com.yahoo.android.yconfig.internal.ConfigValues;
import com.yahoo.android.yconfig.internal.util.StringUtil;

import org.json.JSONObject;

public final class ConfigReader {
    private final String namespace;
    private Object fallback;
    /**
     * Either layer may be null, and every getter checks for that before reading.
     */
    private final ConfigProviders providers;
    private Context context;

    public ConfigReader(Context context2, String namespace2, Object fallback2, ConfigProviders originProviders) {
        this.context = context2;
        this.namespace = namespace2;
        this.fallback = fallback2;
        this.providers = originProviders;
    }

    /**
     * Consults only the local layer. For example, if localValues lacks the key,
     * getLocalBoolean("k", true) returns true.
     */
    public final boolean getLocalBoolean(String key, boolean fallbackValue) {
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (this.providers.localValues != null) {
            Boolean localValue = this.providers.localValues.getBoolean(configKey);
            if (localValue == null) {
                return fallbackValue;
            }
            // The Boolean is unboxed here and is known to be non-null at this point.
            return localValue;
        }
        return fallbackValue;
    }

    /**
     * A preference value of "" counts as missing, so the local value or fallbackValue is returned
     * instead.
     */
    public final String getString(String key, String fallbackValue) {
        ConfigValues configValues = this.providers.preferenceValues;
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (configValues != null) {
            String pref = configValues.getString(configKey);
            if (!StringUtil.isNullOrEmpty(pref)) {
                return pref;
            }
            return getLocalString(key, fallbackValue);
        }
        return getLocalString(key, fallbackValue);
    }

    /**
     * Checks the preference layer, then the local layer, then uses fallbackValue. A stored
     * preference of false therefore wins over a local true.
     */
    public final boolean getBoolean(String key, boolean fallbackValue) {
        ConfigValues configValues = this.providers.preferenceValues;
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (configValues != null) {
            Boolean preferenceValue = configValues.getBoolean(configKey);
            if (preferenceValue == null) {
                return getLocalBoolean(key, fallbackValue);
            }
            return preferenceValue;
        }
        return getLocalBoolean(key, fallbackValue);
    }

    /**
     * Consults only the local layer, returning fallbackValue when localValues is null or has no
     * integer for the key.
     */
    public final int getLocalInt(String key, int fallbackValue) throws NumberFormatException {
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (this.providers.localValues != null) {
            Integer localValue = this.providers.localValues.getInteger(configKey);
            if (localValue == null) {
                return fallbackValue;
            }
            return localValue;
        }
        return fallbackValue;
    }

    /**
     * Same layering as getBoolean: a non-null preference integer wins, otherwise getLocalInt
     * decides.
     */
    public final int getInt(String key, int fallbackValue) {
        ConfigValues configValues = this.providers.preferenceValues;
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (configValues != null) {
            Integer preferenceValue = configValues.getInteger(configKey);
            if (preferenceValue == null) {
                return getLocalInt(key, fallbackValue);
            }
            return preferenceValue;
        }
        return getLocalInt(key, fallbackValue);
    }

    /**
     * This class has no preference-layer float getter, so float reads here only ever see local
     * values.
     */
    public final float getLocalFloat(String key, float fallbackValue) throws NumberFormatException {
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (this.providers.localValues != null) {
            Float localValue = this.providers.localValues.getFloat(configKey);
            if (localValue == null) {
                return fallbackValue;
            }
            return localValue;
        }
        return fallbackValue;
    }

    public final long getLocalLong(String key, long fallbackValue) {
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (this.providers.localValues != null) {
            Long localValue = this.providers.localValues.getLong(configKey);
            if (localValue == null) {
                return fallbackValue;
            }
            return localValue;
        }
        return fallbackValue;
    }

    /**
     * A non-null preference Long wins; otherwise getLocalLong returns the local value or
     * fallbackValue.
     */
    public final long getLong(String key, long fallbackValue) {
        ConfigValues configValues = this.providers.preferenceValues;
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (configValues != null) {
            Long preferenceValue = configValues.getLong(configKey);
            if (preferenceValue == null) {
                return getLocalLong(key, fallbackValue);
            }
            return preferenceValue;
        }
        return getLocalLong(key, fallbackValue);
    }

    /**
     * Returns null rather than a fallback when the local layer or the key is missing, so callers
     * must check for null.
     */
    public final JSONObject getLocalJSONObject(String key) {
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (this.providers.localValues != null) {
            JSONObject jsonObject = this.providers.localValues.getJSONObject(configKey);
            if (jsonObject == null) {
                return null;
            }
            return jsonObject;
        }
        return null;
    }

    /**
     * Returns null only when neither layer supplies an object for the key.
     */
    public final JSONObject getJSONObject(String key) {
        ConfigValues configValues = this.providers.preferenceValues;
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (configValues != null) {
            JSONObject preferenceValue = configValues.getJSONObject(configKey);
            if (preferenceValue == null) {
                return getLocalJSONObject(key);
            }
            return preferenceValue;
        }
        return getLocalJSONObject(key);
    }

    /**
     * An empty local string also falls back, matching how getString treats the preference layer.
     */
    public final String getLocalString(String key, String fallbackValue) {
        ConfigKey configKey = new ConfigKey(this.namespace, key);
        if (this.providers.localValues != null) {
            String localValue = this.providers.localValues.getString(configKey);
            if (StringUtil.isNullOrEmpty(localValue)) {
                return fallbackValue;
            }
            return localValue;
        }
        return fallbackValue;
    }

    /**
     * Uses false as the fallback, so a key absent from both layers reads as false.
     */
    public final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public enum CacheMode {
        UseLocalCache,
        UseLocalCacheNoDisqualification,
        IgnoreLocalCache
    }
}
