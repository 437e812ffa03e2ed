/*
 * Builds a PlayerViewBehavior for a PlayerView from a class name. An empty name gives a
 * DefaultPlayerViewBehavior. Any other name is expanded by getFullName, and its public
 * (PlayerView, AttributeSet) constructor is found by reflection, cached per thread under the full
 * name, and invoked with the view and attributes.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.ui.widget.DefaultPlayerViewBehavior;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

class PlayerViewBehaviorHelper {
    final static String WIDGET_PACKAGE_NAME;

    final static Class<?>[] CONSTRUCTOR_PARAMS = new Class[] {PlayerView.class, AttributeSet.class};

    /**
     * Each thread has its own name-to-constructor map, so the plain HashMap needs no locking, but
     * a class found on one thread is looked up again on another.
     */
    final static ThreadLocal<Map<String, Constructor<PlayerViewBehavior>>> S_CONSTRUCTORS = new ThreadLocal<>();

    static {
        final Package pkg = PlayerView.class.getPackage();
        WIDGET_PACKAGE_NAME = pkg != null ? pkg.getName() : null;
    }

    static PlayerViewBehavior parseBehavior(@NonNull Context context, @Nullable AttributeSet attrs, String className, PlayerView view) {
        if (TextUtils.isEmpty(className)) {
            return new DefaultPlayerViewBehavior(view, attrs);
        }
        className = getFullName(context, className);
        try {
            Map<String, Constructor<PlayerViewBehavior>> constructors = S_CONSTRUCTORS.get();
            if (constructors == null) {
                constructors = new HashMap<>();
                S_CONSTRUCTORS.set(constructors);
            }
            Constructor<PlayerViewBehavior> c = constructors.get(className);
            if (c == null) {
                final Class<?> clazz = Class.forName(className, true, context.getClassLoader());
                c = (Constructor<PlayerViewBehavior>) clazz.getConstructor(CONSTRUCTOR_PARAMS);
                c.setAccessible(true);
                constructors.put(className, c);
            }
            return c.newInstance(view, attrs);
        } catch (Exception e) {
            // A class that cannot be found, a missing public constructor, or a constructor that
            // throws all end here as one unchecked exception naming the full class name.
            throw new RuntimeException("Could not instantiate PlayerViewBehavior subclass " + className, e);
        }
    }

    /**
     * A leading dot gets the app package name in front, so ".MyBehavior" becomes "<app
     * package>.MyBehavior". A dotless name gets PlayerView's package in front when that is known.
     * Any other name is returned unchanged.
     */
    private static String getFullName(@NonNull Context context, String name) {
        if (name.startsWith(".")) {
            name = context.getPackageName() + name;
        } else if (name.indexOf('.') < 0) {
            if (!TextUtils.isEmpty(WIDGET_PACKAGE_NAME)) {
                name = WIDGET_PACKAGE_NAME + '.' + name;
            }
        }
        return name;
    }
}
