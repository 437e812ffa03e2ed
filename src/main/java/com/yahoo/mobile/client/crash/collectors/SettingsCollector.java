/*
 * Gathers readable Android settings into "NAME=value" lines. Each public method picks a settings
 * table and a kind code: 0 for system, 1 for secure, any other for global. collect then lists that
 * table's public String constants by reflection and looks each one up through the matching
 * getString. NAME is the Java field name, not the key string.
 */
package com.yahoo.mobile.client.crash.collectors;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The values of the named system, secure and global settings, one "NAME=value" a line. */
public final class SettingsCollector {
    private SettingsCollector() {
    }

    public static String collectSystemSettings(Context context) {
        // Kind 0 sends each lookup to Settings.System.getString in collect.
        return collect(Settings.System.class, context.getContentResolver(), 0);
    }

    public static String collectSecureSettings(Context context) {
        return collect(Settings.Secure.class, context.getContentResolver(), 1);
    }

    public static String collectGlobalSettings(Context context) {
        return collect(Settings.Global.class, context.getContentResolver(), 2);
    }

    /**
     * Returns an empty string when no constant yields a value.
     */
    private static String collect(Class<?> table, ContentResolver resolver, int kind) {
        StringBuilder out = new StringBuilder();
        for (Field field : table.getFields()) {
            // Only static String fields can hold a settings key. Fields marked @Deprecated are
            // skipped, so retired keys are left out.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                    || field.isAnnotationPresent(Deprecated.class)) {
                continue;
            }
            try {
                // A static field is read with a null target, and its value is the key passed to
                // getString.
                String name = (String) field.get(null);
                String value = kind == 0 ? Settings.System.getString(resolver, name)
                        : kind == 1 ? Settings.Secure.getString(resolver, name)
                        : Settings.Global.getString(resolver, name);
                // A setting with no value is left out rather than written as "NAME=null".
                if (value != null) {
                    out.append(field.getName()).append('=').append(value).append('\n');
                }
            } catch (IllegalAccessException | RuntimeException e) {
                // unreadable setting
            }
        }
        return out.toString();
    }
}
