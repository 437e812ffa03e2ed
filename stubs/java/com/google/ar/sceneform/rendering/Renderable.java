// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.rendering;

import java.util.ArrayList;
import java.util.List;

/** Something drawable: its submesh materials, draw priority and shadow flags. */
public abstract class Renderable {
    final List<Material> materials = new ArrayList<>();
    private int renderPriority = 4;
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;

    public int getSubmeshCount() {
        return materials.size();
    }

    /**
     * With no submesh this stub gives null, unlike Sceneform, which throws an
     * IndexOutOfBoundsException for submesh 0.
     */
    public Material getMaterial() {
        return materials.isEmpty() ? null : materials.get(0);
    }

    public Material getMaterial(int submeshIndex) {
        return materials.get(submeshIndex);
    }

    public void setMaterial(int submeshIndex, Material material) {
        materials.set(submeshIndex, material);
    }

    private com.google.ar.sceneform.collision.CollisionShape collisionShape;

    public com.google.ar.sceneform.collision.CollisionShape getCollisionShape() {
        return collisionShape;
    }

    public void setCollisionShape(com.google.ar.sceneform.collision.CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public int getRenderPriority() {
        return renderPriority;
    }

    public void setRenderPriority(int renderPriority) {
        this.renderPriority = Math.min(7, Math.max(0, renderPriority));
    }

    public boolean isShadowCaster() {
        return shadowCaster;
    }

    public void setShadowCaster(boolean shadowCaster) {
        this.shadowCaster = shadowCaster;
    }

    public boolean isShadowReceiver() {
        return shadowReceiver;
    }

    public void setShadowReceiver(boolean shadowReceiver) {
        this.shadowReceiver = shadowReceiver;
    }

    /** Submesh names in index order; the stand-in reads none from a model file. */
    final List<String> submeshNames = new ArrayList<>();

    /**
     * An index with no name gives null in this stub, while Sceneform checks the index against the
     * submesh count and throws.
     */
    public String getSubmeshName(int submeshIndex) {
        return submeshIndex < submeshNames.size() ? submeshNames.get(submeshIndex) : null;
    }
}
