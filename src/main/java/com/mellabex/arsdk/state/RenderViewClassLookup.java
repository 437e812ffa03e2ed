/*
 * Loads the render-view-to-external-texture class by name, to be cached by a lazy holder.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RenderViewClassLookup extends Lambda implements Function0 {
    public static final RenderViewClassLookup INSTANCE = new RenderViewClassLookup();

    @Override
    public final Object invoke() {
        try {
            return Class.forName("com.google.ar.sceneform.rendering.RenderViewToExternalTexture");
        } catch (Throwable throwable) {
            // If the class is absent, ClassNotFoundException propagates unwrapped.
            throw rethrow(throwable);
        }
    }

    RenderViewClassLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
