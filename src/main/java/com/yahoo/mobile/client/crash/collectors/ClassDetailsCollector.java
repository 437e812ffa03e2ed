/*
 * Builds text reports by reflection. describeFields writes each public static field of a class,
 * and describeClass calls each public static getter that takes no arguments. Both write one
 * name=value line per member and write N/A where reading fails, so one bad member doesn't stop the
 * report. Line order follows getFields and getMethods, which promise no particular order.
 */
package com.yahoo.mobile.client.crash.collectors;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** Lists a class's public static fields, or the results of its public static getters. */
public final class ClassDetailsCollector {
    private ClassDetailsCollector() {
    }

    /** One "PREFIX.NAME=value" line per public static field; arrays are written out in full. */
    public static String describeFields(Class<?> cls, String prefix) {
        final StringBuilder out = new StringBuilder();
        // getFields also returns inherited public fields.
        for (Field field : cls.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // With a null or empty prefix the line starts with the bare name; prefix "P" and field
            // X give "P.X=1".
            if (prefix != null && prefix.length() > 0) {
                out.append(prefix).append('.');
            }
            out.append(field.getName()).append('=');
            try {
                Object value = field.get(null);
                // Object arrays go through Arrays.toString, as "[a, b]"; primitive arrays fall to
                // String.valueOf, which prints a type tag and hash.
                out.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            } catch (IllegalAccessException | RuntimeException e) {
                out.append("N/A");
            }
            out.append('\n');
        }
        return out.toString();
    }

    /** One "name=value" line per public static getter without parameters. */
    public static String describeClass(Class<?> cls) {
        final StringBuilder out = new StringBuilder();
        for (Method method : cls.getMethods()) {
            // Counts as a getter: static, no parameters, not void, and a name starting with "get"
            // or "is".
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getReturnType() == void.class
                    || !(method.getName().startsWith("get") || method.getName().startsWith("is"))) {
                continue;
            }
            out.append(method.getName()).append('=');
            try {
                out.append(method.invoke(null));
            } catch (ReflectiveOperationException | RuntimeException e) {
                out.append("N/A");
            }
            out.append('\n');
        }
        return out.toString();
    }
}
