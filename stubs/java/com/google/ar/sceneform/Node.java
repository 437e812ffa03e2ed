// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

/** Scene graph node: a parent, a local transform and an optional renderable. */
public class Node extends NodeParent {
    private NodeParent parent;
    private Renderable renderable;
    private CollisionShape collisionShape;
    private final Matrix localModelMatrix = new Matrix();

    public void setParent(NodeParent newParent) {
        if (parent != null) parent.children.remove(this);
        parent = newParent;
        if (newParent != null) newParent.children.add(this);
    }

    public final Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** World position set through the parent's inverse transform. */
    public void setWorldPosition(Vector3 position) {
        Node p = getParent();
        setLocalPosition(p == null ? position : p.getWorldModelMatrixInverseInternal().transformPoint(position));
    }

    public final Matrix getWorldModelMatrix() {
        Node p = getParent();
        if (p == null) return new Matrix(localModelMatrix.data);
        Matrix world = new Matrix();
        Matrix.multiply(p.getWorldModelMatrix(), localModelMatrix, world);
        return world;
    }

    private Matrix getWorldModelMatrixInverseInternal() {
        Matrix inverse = new Matrix();
        Matrix.invert(getWorldModelMatrix(), inverse);
        return inverse;
    }

    public final void setLocalPosition(Vector3 position) {
        localModelMatrix.data[12] = position.x;
        localModelMatrix.data[13] = position.y;
        localModelMatrix.data[14] = position.z;
    }

    public final Vector3 getLocalPosition() {
        return new Vector3(localModelMatrix.data[12], localModelMatrix.data[13], localModelMatrix.data[14]);
    }

    /** The local transform holds a translation and a scale (no rotation is set on it). */
    public final void setLocalScale(Vector3 scale) {
        localModelMatrix.data[0] = scale.x;
        localModelMatrix.data[5] = scale.y;
        localModelMatrix.data[10] = scale.z;
    }

    public final Vector3 getLocalScale() {
        return new Vector3(localModelMatrix.data[0], localModelMatrix.data[5], localModelMatrix.data[10]);
    }

    public final Vector3 getWorldPosition() {
        return getWorldModelMatrix().transformPoint(Vector3.zero());
    }

    public final Vector3 getUp() {
        float[] d = getWorldModelMatrix().data;
        return new Vector3(d[4], d[5], d[6]).normalized();
    }

    public final Vector3 getForward() {
        float[] d = getWorldModelMatrix().data;
        return new Vector3(-d[8], -d[9], -d[10]).normalized();
    }

    public final Vector3 getWorldScale() {
        Vector3 scale = new Vector3();
        getWorldModelMatrix().decomposeScale(scale);
        return scale;
    }

    /** The world rotation, from the world transform's forward and up axes. */
    public final Quaternion getWorldRotation() {
        // The world matrix holds only translation and scale, so with positive scales this gives
        // the identity rotation whatever rotation was set, unlike Sceneform, where it includes the
        // node's and its parents' rotations.
        return Quaternion.lookRotation(getForward(), getUp());
    }

    private com.google.ar.sceneform.rendering.Light light;

    public void setLight(com.google.ar.sceneform.rendering.Light light) {
        this.light = light;
    }

    public com.google.ar.sceneform.rendering.Light getLight() {
        return light;
    }

    /** Rotation is kept beside the local matrix (which holds translation and scale only). */
    private Quaternion localRotation = Quaternion.identity();

    public Quaternion getLocalRotation() {
        return localRotation;
    }

    /**
     * The rotation is kept apart from the matrices, so it turns neither this node's axes nor its
     * children, unlike Sceneform.
     */
    public void setLocalRotation(Quaternion rotation) {
        localRotation = rotation;
    }

    public void setWorldScale(Vector3 scale) {
        Node p = getParent();
        Vector3 parentScale = p == null ? new Vector3(1f, 1f, 1f) : p.getWorldScale();
        setLocalScale(new Vector3(scale.x / parentScale.x, scale.y / parentScale.y, scale.z / parentScale.z));
    }

    /**
     * Stored as the local rotation as given, without taking out the parent's rotation as Sceneform
     * does.
     */
    public void setWorldRotation(Quaternion rotation) {
        localRotation = rotation;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
