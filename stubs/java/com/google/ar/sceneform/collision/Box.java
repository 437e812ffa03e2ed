// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

/** A box collider: its size and center in the node's space. */
public class Box extends CollisionShape {
    private final Vector3 size;
    private final Vector3 center;

    public Box(Vector3 size, Vector3 center) {
        this.size = size;
        this.center = center;
    }

    public Vector3 getSize() {
        return size;
    }

    /** Half the size on each axis. */
    public Vector3 getExtents() {
        return size.scaled(0.5f);
    }
}
