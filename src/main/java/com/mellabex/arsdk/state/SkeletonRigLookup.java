/*
 * Supplies the reflective Method handle that SkeletonRigKt2 caches, through a single shared
 * Function0 instance.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ModelRenderable;

import java.lang.reflect.Method;

// Resolves the non-public ModelRenderable.getSkeletonRig method.
final class SkeletonRigLookup extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final SkeletonRigLookup INSTANCE;

    @Override
    public final Object invoke() {
        try {
            // getDeclaredMethod finds a no-argument method declared on ModelRenderable itself,
            // whatever its visibility. It throws NoSuchMethodException if no such method exists.
            Method method = ModelRenderable.class.getDeclaredMethod("getSkeletonRig");
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(method, "method");
            // Without this call, invoking a non-public method from this package would throw
            // IllegalAccessException.
            method.setAccessible(true);

            return method;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    SkeletonRigLookup() {
        super(0);
    }

    static {
        INSTANCE = new SkeletonRigLookup();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
