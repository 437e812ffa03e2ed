/*
 * Describes where object placement stands as one of three cases: idle, an object queued with its
 * loaded model, and a ghost node sliding on a plane. Idle is a single shared instance, while the
 * other two carry their data and define equality and hashing over it.
 */
package com.mellabex.arsdk.state;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.Objects;

public abstract class PlacementState {

  public static final class Idle extends PlacementState {

    /**
     * Idle keeps Object's equals, so checks against it rely on this one instance.
     */
    public static final Idle INSTANCE = new Idle();

    private Idle() {
    }
  }

  public static final class ObjectQueued extends PlacementState {

    public final ModelRenderable modelRenderable;

    public final ArObject objectEntity;

    public ObjectQueued(
        final ModelRenderable modelRenderable,
        final ArObject objectEntity) {

      this.modelRenderable = modelRenderable;
      this.objectEntity = objectEntity;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }

      if (!(o instanceof ObjectQueued)) {
        return false;
      }

      final ObjectQueued other = (ObjectQueued) o;
      // Matches another queued state only when both the model and the object are equal.
      return Objects.equals(modelRenderable, other.modelRenderable)
          && Objects.equals(objectEntity, other.objectEntity);
    }

    @Override
    public int hashCode() {
      int result = Objects.hashCode(modelRenderable);
      result = result * 31 + Objects.hashCode(objectEntity);
      return result;
    }

    @Override
    public String toString() {
      return "ObjectQueuedLookingForPlane(modelRenderable=" + modelRenderable
          + ", objectEntity=" + objectEntity + ")";
    }
  }

  public static final class GhostSliding extends PlacementState {

    public final BillboardNode ghostObjectNode;

    /**
     * Unlike the node, the pose and plane are public and not final, so they can be reassigned on
     * an existing instance, which changes its equals and hashCode results.
     */
    public Pose currentGhostObjectPose;

    public Plane currentGhostObjectPlane;

    public GhostSliding(
        final BillboardNode ghostObjectNode,
        final Pose currentGhostObjectPose,
        final Plane currentGhostObjectPlane) {

      this.ghostObjectNode = ghostObjectNode;
      this.currentGhostObjectPose = currentGhostObjectPose;
      this.currentGhostObjectPlane = currentGhostObjectPlane;
    }

    @Override
    public boolean equals(final Object o) {
      if (this == o) {
        return true;
      }

      if (!(o instanceof GhostSliding)) {
        return false;
      }

      final GhostSliding other = (GhostSliding) o;
      // All three fields, the reassignable pose and plane included, take part in equality.
      return Objects.equals(ghostObjectNode, other.ghostObjectNode)
          && Objects.equals(currentGhostObjectPose, other.currentGhostObjectPose)
          && Objects.equals(currentGhostObjectPlane, other.currentGhostObjectPlane);
    }

    @Override
    public int hashCode() {
      // The hash reads the current pose and plane, so a state reassigned after being stored in a
      // hash set or map will no longer be found under its new hash.
      int result = Objects.hashCode(ghostObjectNode);
      result = result * 31 + Objects.hashCode(currentGhostObjectPose);
      result = result * 31 + Objects.hashCode(currentGhostObjectPlane);
      return result;
    }

    @Override
    public String toString() {
      return "GhostSlidingOnPlane(ghostObjectNode=" + ghostObjectNode
          + ", currentGhostObjectPose=" + currentGhostObjectPose
          + ", currentGhostObjectPlane=" + currentGhostObjectPlane + ")";
    }
  }
}
