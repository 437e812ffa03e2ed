// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

/** A sphere collider: its radius and its center in the node's space. */
public class Sphere extends CollisionShape {
    private final float radius;
    private final Vector3 center;

    public Sphere(float radius, Vector3 center) {
        this.radius = radius;
        this.center = center;
    }

    public float getRadius() {
        return radius;
    }
}
