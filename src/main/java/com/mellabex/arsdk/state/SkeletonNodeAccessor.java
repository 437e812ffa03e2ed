package com.mellabex.arsdk.state;

import com.google.ar.sceneform.SkeletonNode;

import java.lang.reflect.Field;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Forces a SkeletonNode to report itself as modified by writing its private flag through
 * reflection.
 */
public final class SkeletonNodeAccessor {
    /**
     * The field is looked up on first use and then reused for every later call.
     */
    private static final Lazy isModifiedFieldLazy = LazyKt.lazy((Function0) IsModifiedFieldSupplier.INSTANCE);

    public static final void markModified(SkeletonNode $this$ryot_isModifiedSinceLastRender) {
        // The field is set to true each time. Nothing here ever clears it.
        try {
            ((Field) isModifiedFieldLazy.getValue()).setBoolean($this$ryot_isModifiedSinceLastRender, true);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked reflection exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
