package com.mellabex.arsdk.state;

import com.google.ar.sceneform.rendering.ExternalTexture;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ViewRenderable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Reads and resets private Sceneform renderable state through reflection. Each member or class is
 * resolved by a lookup object on first access and then cached in a Kotlin lazy holder, which
 * synchronizes initialization by default. Some lookups depend on others: the render view field and
 * method lookups call getRenderViewClass, so that class is loaded first. Reflection failures are
 * rethrown unwrapped instead of being returned or swallowed.
 */
public final class ViewRenderableAccessor {
    // Marks the renderable as uninitialized and its render view as not yet drawn.
    public static final void reset(ViewRenderable $this$ryot_reset) {
        try {
            // This step runs first, so if a later step throws, the renderable is still left marked
            // uninitialized.
            ViewRenderableAccessor.isInitializedField()
                    .setBoolean($this$ryot_reset, false);
            // Reads the renderable's private data object. That object is then the receiver for
            // getRenderView.
            Object renderViewData = ((Field) viewRenderableDataFieldLazy
                    .getValue()).get($this$ryot_reset);
            // Calls getRenderView reflectively on the data object. The result is the object whose
            // drawn flag is cleared next.
            final Object renderView =
                    ((Method) getRenderViewMethodLazy.getValue()).invoke(renderViewData);
            ((Field) hasDrawnFieldLazy.getValue())
                    .setBoolean(renderView, false);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reads the private flag directly. It does not recompute the renderable's state.
     */
    public static final boolean isInitialized(ViewRenderable $this$ryot_isInitialized) {
        try {
            return ViewRenderableAccessor.isInitializedField()
                    .getBoolean($this$ryot_isInitialized);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static final void setExternalTexture(
            ViewRenderable $this$setViewExternalTexture, ExternalTexture externalTexture
    ) {
        Material material = $this$setViewExternalTexture.getMaterial();
        // With no material yet, the call does nothing, and the texture is not stored for later.
        if (material != null) {
            // Binds the texture to the material parameter named "viewTexture".
            material.setExternalTexture("viewTexture", externalTexture);
        }
    }

    public static final Class<?> getInternalDataClass() {
        // The first call runs the Class.forName lookup, and later calls return the cached Class.
        return (Class<?>) ViewRenderableAccessor.internalDataClassLazy.getValue();
    }

    public static final Class<?> getRenderViewClass() {
        return (Class<?>) renderViewClassLazy.getValue();
    }

    // Fields

    private static final Lazy isInitializedFieldLazy =
            LazyKt.lazy(IsInitializedFieldLookup.INSTANCE);

    /**
     * Resolves the private viewRenderableData field, which reset reads.
     */
    private static final Lazy viewRenderableDataFieldLazy =
            LazyKt.lazy(ViewRenderableDataFieldLookup.INSTANCE);

    private static final Lazy internalDataClassLazy =
            LazyKt.lazy(InternalDataClassLookup.INSTANCE);

    private static final Lazy getRenderViewMethodLazy =
            LazyKt.lazy(GetRenderViewMethodLookup.INSTANCE);

    private static final Lazy renderViewClassLazy =
            LazyKt.lazy(RenderViewClassLookup.INSTANCE);

    private static final Lazy hasDrawnFieldLazy =
            LazyKt.lazy(HasDrawnFieldLookup.INSTANCE);

    private static final Lazy hasDrawnMethodLazy =
            LazyKt.lazy(HasDrawnMethodLookup.INSTANCE);

    private static final Lazy getExternalTextureMethodLazy =
            LazyKt.lazy(GetExternalTextureMethodLookup.INSTANCE);

    /**
     * Shared by reset and isInitialized, so both use the same cached Field.
     */
    private static Field isInitializedField() {
        return (Field) ViewRenderableAccessor.isInitializedFieldLazy.getValue();
    }

    // Rethrows checked reflection exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
