// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    private SkeletonRig skeletonRig;

    public ModelRenderable() {
    }

    public ModelRenderable(SkeletonRig skeletonRig) {
        this.skeletonRig = skeletonRig;
    }

    private SkeletonRig getSkeletonRig() {
        return skeletonRig;
    }

    /** A copy sharing the model data, with its own materials. */
    public ModelRenderable makeCopy() {
        ModelRenderable copy = new ModelRenderable(skeletonRig);
        copy.materials.addAll(materials);
        copy.submeshNames.addAll(submeshNames);
        copy.boneNames.addAll(boneNames);
        copy.animations.putAll(animations);
        return copy;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Callable<InputStream> source;
        private RenderableDefinition definition;

        public Builder setSource(Context context, Callable<InputStream> source) {
            this.source = source;
            return this;
        }

        public Builder setSource(RenderableDefinition definition) {
            this.definition = definition;
            return this;
        }

        /** Reads the model file; fails when it cannot be opened. */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> result = new CompletableFuture<>();
            if (definition != null) {
                ModelRenderable renderable = new ModelRenderable();
                for (RenderableDefinition.Submesh submesh : definition.submeshes) renderable.materials.add(submesh.material);
                result.complete(renderable);
                return result;
            }
            try (InputStream in = source.call()) {
                result.complete(new ModelRenderable());
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
            return result;
        }
    }

    /** Bone names in index order; the stand-in reads no skeleton from a model file. */
    private final java.util.List<String> boneNames = new java.util.ArrayList<>();

    /** Animations by name; the stand-in reads none from a model file. */
    private final java.util.Map<String, AnimationData> animations = new java.util.HashMap<>();

    public AnimationData getAnimationData(String name) {
        return animations.get(name);
    }

    public int getBoneCount() {
        return boneNames.size();
    }

    public String getBoneName(int boneIndex) {
        return boneNames.get(boneIndex);
    }
}
