/*
 * Opens the private isInitialized field of ViewRenderable for reflective reads and writes,
 * supplying the Field object to a lazy holder.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ViewRenderable;

import java.lang.reflect.Field;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IsInitializedFieldLookup extends Lambda implements Function0 {
    public static final IsInitializedFieldLookup INSTANCE = new IsInitializedFieldLookup();

    @Override
    public final Object invoke() {
        try {
            Field field = ViewRenderable.class.getDeclaredField("isInitialized");
            field.setAccessible(true);
            return field;
        } catch (Throwable throwable) {
            // Missing-field or access errors propagate unchanged.
            throw rethrow(throwable);
        }
    }

    IsInitializedFieldLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
