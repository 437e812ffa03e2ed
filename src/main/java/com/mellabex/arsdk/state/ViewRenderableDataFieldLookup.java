/*
 * Opens ViewRenderable's private viewRenderableData field for reading, so a lazy holder can cache
 * it for reset.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ViewRenderable;

import java.lang.reflect.Field;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ViewRenderableDataFieldLookup extends Lambda implements Function0 {
    public static final ViewRenderableDataFieldLookup INSTANCE = new ViewRenderableDataFieldLookup();

    @Override
    public final Object invoke() {
        try {
            Field field = ViewRenderable.class.getDeclaredField("viewRenderableData");
            field.setAccessible(true);
            return field;
        } catch (Throwable throwable) {
            // A missing field or access failure propagates as the original throwable.
            throw rethrow(throwable);
        }
    }

    ViewRenderableDataFieldLookup() {
        super(0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
