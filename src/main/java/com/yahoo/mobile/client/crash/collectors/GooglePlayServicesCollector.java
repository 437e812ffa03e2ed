package com.yahoo.mobile.client.crash.collectors;

import android.content.Context;

import java.lang.reflect.Method;

/** Asks the Play services client library, when it is present, whether Play services are usable. */
public final class GooglePlayServicesCollector {
    private GooglePlayServicesCollector() {
    }

    public static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Object getInstance(Class cls) {
        if (cls == null) {
            return null;
        }
        try {
            return cls.getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The status code of isGooglePlayServicesAvailable(context), or null when it can't be asked. */
    public static String getAvailability(Class cls, Object instance, Context context) {
        try {
            Method method = cls.getMethod("isGooglePlayServicesAvailable", Context.class);
            return String.valueOf(method.invoke(instance, context));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
