// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

/** The root of a scene graph, with the camera it is seen through. */
public class Scene extends NodeParent {
    private final Camera camera = new Camera();

    public Camera getCamera() {
        return camera;
    }
}
