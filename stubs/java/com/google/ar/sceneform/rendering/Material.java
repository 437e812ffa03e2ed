// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import com.google.android.filament.MaterialInstance;

import java.util.concurrent.CompletableFuture;

/** A material: its name and, for colour materials, its colour. */
public class Material {
    private final MaterialInstance filamentMaterialInstance;
    final Color color;

    Material(String name, Color color) {
        this.filamentMaterialInstance = new MaterialInstance(new com.google.android.filament.Material(name));
        this.color = color;
    }

    /** Shader parameters by name, as last set. */
    final java.util.Map<String, Object> parameters = new java.util.HashMap<>();

    /** A new material of the same kind and colour, with a copy of the parameters set so far. */
    public Material makeCopy() {
        Material copy = new Material(filamentMaterialInstance.getMaterial().getName(), color);
        copy.parameters.putAll(parameters);
        return copy;
    }

    public void setTexture(String name, Texture texture) {
        parameters.put(name, texture);
    }

    public void setFloat(String name, float x) {
        parameters.put(name, x);
    }

    public void setFloat4(String name, Color color) {
        parameters.put(name, color);
    }

    public void setExternalTexture(String name, ExternalTexture texture) {
        parameters.put(name, texture);
    }

    private MaterialInstance getFilamentMaterialInstance() {
        return filamentMaterialInstance;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private int resourceId;

        public Builder setSource(Context context, int resourceId) {
            this.context = context;
            this.resourceId = resourceId;
            return this;
        }

        /** Reads the compiled material from the raw resource; fails when the resource is missing. */
        public CompletableFuture<Material> build() {
            CompletableFuture<Material> result = new CompletableFuture<>();
            try {
                context.getResources().openRawResource(resourceId).close();
                result.complete(new Material(context.getResources().getResourceEntryName(resourceId), null));
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
            return result;
        }
    }
}
