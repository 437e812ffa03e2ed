/*
 * Reads the SkeletonRig of a ModelRenderable through reflection, by invoking a lazily resolved
 * Method supplied by SkeletonRigLookup on the given renderable. The Method lookup happens on first
 * use. Its failures, like those of invoke, propagate out of getSkeletonRig unwrapped.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.SkeletonRig;

import java.lang.reflect.Method;

public final class SkeletonRigKt2 {
    static final kotlin.reflect.KProperty[] delegatedProperties;
    private static final kotlin.Lazy skeletonRigMethod;

    static {
        delegatedProperties = (kotlin.reflect.KProperty[]) (new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property0(
                (kotlin.jvm.internal.PropertyReference0Impl)(new kotlin.jvm.internal.PropertyReference0Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(SkeletonRigKt2.class, "ARSDK_release"),
                        "ModelRenderable_getSkeletonRig_method",
                        "getModelRenderable_getSkeletonRig_method()Ljava/lang/reflect/Method;")))});
        skeletonRigMethod = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) SkeletonRigLookup.INSTANCE);
    }

    public static final SkeletonRig getSkeletonRig(ModelRenderable ryot_skeletonRig) {
        try {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(ryot_skeletonRig, "$this$ryot_skeletonRig");
            
            Method rigMethod;
            Object rig;
            // Every call after a successful first one reuses the cached Method. A failed lookup is
            // not cached, so it runs again on the next call.
            rigMethod = (Method) skeletonRigMethod.getValue();
            rig = rigMethod.invoke(ryot_skeletonRig);
            
            // instanceof is also false for null, so a null result and a result of another type
            // both come back as null.
            return (SkeletonRig)(!(rig instanceof SkeletonRig) ? null : rig);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
