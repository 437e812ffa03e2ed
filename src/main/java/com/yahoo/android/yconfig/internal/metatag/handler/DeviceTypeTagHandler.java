/*
 * Scans the keys of a map once, matching deviceType case-insensitively and remembering the "__def"
 * value as a fallback; input that is not a map gives null.
 */
package com.yahoo.android.yconfig.internal.metatag.handler;

import java.util.Map;

/** Picks the value for this device type ("tablet" or "smartphone"), else the "__def" value. */
public final class DeviceTypeTagHandler implements MetaTagHandler {

    private final String deviceType;

    public DeviceTypeTagHandler(final String deviceType) { this.deviceType = deviceType; }

    @Override
    public final Object resolve(Object value) {
        Object defaultValue = null;
        if (value instanceof Map) {
            Map jsonDictionary = (Map) value;
            for (Object key : jsonDictionary.keySet()) {
                String typeKey = (String) key;
                if (typeKey.equals("__def")) {
                    defaultValue = jsonDictionary.get(key);
                } else if (typeKey.equalsIgnoreCase(deviceType)) {
                    // A match returns at once, so the default applies only when no key matches:
                    // {"__def": 1, "TABLET": 2} with deviceType "tablet" gives 2.
                    return jsonDictionary.get(key);
                }
            }
        }
        return defaultValue;
    }
}
