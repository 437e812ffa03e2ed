/*
 * Resolves a no-argument hasDrawnToSurfaceTexture method on the render view class and makes it
 * accessible. The resulting Method is cached by a lazy holder.
 */
package com.mellabex.arsdk.state;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HasDrawnMethodLookup extends Lambda implements Function0 {
    public static final HasDrawnMethodLookup INSTANCE = new HasDrawnMethodLookup();

    @Override
    public final Object invoke() {
        try {
            Class<?> renderViewClass = ViewRenderableAccessor.getRenderViewClass();
            Method method = renderViewClass.getDeclaredMethod("hasDrawnToSurfaceTexture");
            method.setAccessible(true);
            return method;
        } catch (Throwable throwable) {
            // A failed lookup propagates the original throwable without wrapping it.
            throw rethrow(throwable);
        }
    }

    HasDrawnMethodLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
