/*
 * Looks up the declared hasDrawnToSurfaceTexture field on the render view class and makes it
 * writable, returning the Field object to a lazy holder.
 */
package com.mellabex.arsdk.state;

import java.lang.reflect.Field;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HasDrawnFieldLookup extends Lambda implements Function0 {
    public static final HasDrawnFieldLookup INSTANCE = new HasDrawnFieldLookup();

    @Override
    public final Object invoke() {
        try {
            Class<?> renderViewClass = ViewRenderableAccessor.getRenderViewClass();
            Field field = renderViewClass.getDeclaredField("hasDrawnToSurfaceTexture");
            field.setAccessible(true);
            return field;
        } catch (Throwable throwable) {
            // Any reflection failure, such as a missing field, is rethrown as is.
            throw rethrow(throwable);
        }
    }

    HasDrawnFieldLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
