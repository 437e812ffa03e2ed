/*
 * Scans a map's keys once, returning an exact locale key at once and otherwise falling back to a
 * language key, then "__def"; input that is not a map gives null.
 */
package com.yahoo.android.yconfig.internal.metatag.handler;

import java.util.Map;

/**
 * Picks the value for this locale: an exact key ("en_US") first, then the language ("en"), then
 * "__def".
 */
public final class LocaleTagHandler implements MetaTagHandler {

    private final String locale;

    public LocaleTagHandler(final String locale) { this.locale = locale; }

    @Override
    public final Object resolve(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        Object languageValue = null;
        Object defaultValue = null;
        // locale must not be null, or split throws; "en_US" gives "en", and a locale with no
        // underscore gives itself.
        String language = locale.split("_", 2)[0];
        Map jsonDictionary = (Map) value;
        for (Object key : jsonDictionary.keySet()) {
            String localeKey = (String) key;
            if (localeKey.equalsIgnoreCase(locale)) {
                return jsonDictionary.get(key);
            } else if (localeKey.equalsIgnoreCase(language)) {
                languageValue = jsonDictionary.get(key);
            } else if (localeKey.equals("__def")) {
                defaultValue = jsonDictionary.get(key);
            }
        }
        // With {"__def": "a", "EN": "b"} and locale "en_US" there is no exact key, so "b" wins; a
        // language key whose value is null falls through to the default.
        return languageValue != null ? languageValue : defaultValue;
    }
}
