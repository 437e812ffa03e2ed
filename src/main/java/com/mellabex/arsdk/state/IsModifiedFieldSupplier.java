/*
 * Opens SkeletonNode's isModifiedSinceLastRender field for writes and returns it as the value of a
 * lazy holder.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.SkeletonNode;

import java.lang.reflect.Field;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IsModifiedFieldSupplier extends Lambda implements Function0 {
    public static final IsModifiedFieldSupplier INSTANCE = new IsModifiedFieldSupplier();

    @Override
    public final Object invoke() {
        try {
            Field field = SkeletonNode.class.getDeclaredField("isModifiedSinceLastRender");
            field.setAccessible(true);
            return field;
        } catch (Throwable throwable) {
            // NoSuchFieldException and similar errors propagate unwrapped.
            throw rethrow(throwable);
        }
    }

    IsModifiedFieldSupplier() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
