/*
 * Resolves the declared getExternalTexture method on the render view class and makes it
 * accessible, for use as a lazy initializer.
 */
package com.mellabex.arsdk.state;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GetExternalTextureMethodLookup extends Lambda implements Function0 {
    public static final GetExternalTextureMethodLookup INSTANCE = new GetExternalTextureMethodLookup();

    @Override
    public final Object invoke() {
        try {
            // Goes through the accessor's cached class lookup, so that class is resolved first.
            Class<?> renderViewClass = ViewRenderableAccessor.getRenderViewClass();
            Method method = renderViewClass.getDeclaredMethod("getExternalTexture");
            method.setAccessible(true);
            return method;
        } catch (Throwable throwable) {
            // A failed lookup propagates the original throwable unchanged.
            throw rethrow(throwable);
        }
    }

    GetExternalTextureMethodLookup() {
        super(0);
    }

    /**
     * The unchecked cast lets checked reflection exceptions escape without a throws clause, and
     * the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
