/*
 * Finds the declared getRenderView method on the internal data class and opens it for reflective
 * calls. Used as a lazy initializer.
 */
package com.mellabex.arsdk.state;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GetRenderViewMethodLookup extends Lambda implements Function0 {
    public static final GetRenderViewMethodLookup INSTANCE = new GetRenderViewMethodLookup();

    @Override
    public final Object invoke() {
        try {
            Class<?> internalDataClass = ViewRenderableAccessor.getInternalDataClass();
            Method method = internalDataClass.getDeclaredMethod("getRenderView");
            method.setAccessible(true);
            return method;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    GetRenderViewMethodLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
