package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.SkeletonRig;

import java.lang.reflect.Method;

public final class SkeletonRigKt2 {
    static final e.k.e_2[] delegatedProperties;
    private static final e.e_2 skeletonRigMethod;

    static {
        delegatedProperties = (e.k.e_2[]) (new e.k.e_2[]{(e.k.e_2) e.g.b.t.a(
                (e.g.b.p)(new e.g.b.p(e.g.b.t.a(SkeletonRigKt2.class, "ARSDK_release"),
                        "ModelRenderable_getSkeletonRig_method",
                        "getModelRenderable_getSkeletonRig_method()Ljava/lang/reflect/Method;")))});
        skeletonRigMethod = e.f_2.a((e.g.a.a_2) SkeletonRigLookup.INSTANCE);
    }

    /**
     * Calls ModelRenderable.getSkeletonRig reflectively and returns null when the result is null
     * or not a SkeletonRig.
     */
    public static final SkeletonRig getSkeletonRig(ModelRenderable ryot_skeletonRig) {
        try {
            e.g.b.k_2.b(ryot_skeletonRig, "$this$ryot_skeletonRig");
            
            Method rigMethod;
            Object rig;
            rigMethod = (Method) skeletonRigMethod.getValue();
            rig = rigMethod.invoke(ryot_skeletonRig);
            
            return (SkeletonRig)(!(rig instanceof SkeletonRig) ? null : rig);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable is thrown as is. The method
        // never actually returns.
        throw (T) thrown;
    }
}
