/*
 * Loads the internal view renderable data class by name, so that a lazy holder can cache the Class
 * object.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InternalDataClassLookup extends Lambda implements Function0 {
    public static final InternalDataClassLookup INSTANCE = new InternalDataClassLookup();

    @Override
    public final Object invoke() {
        try {
            // Throws ClassNotFoundException, rethrown unwrapped, if the class is absent at
            // runtime.
            return Class.forName("com.google.ar.sceneform.rendering.ViewRenderableInternalData");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    InternalDataClassLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
