// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;

import com.google.ar.core.Session;

/** A scene view over the camera feed of an AR session. */
public class ArSceneView extends SceneView {
    private Session session;

    public ArSceneView(Context context) {
        super(context);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final com.google.ar.sceneform.rendering.PlaneRenderer planeRenderer = new com.google.ar.sceneform.rendering.PlaneRenderer();
    private boolean lightEstimationEnabled = true;

    public com.google.ar.sceneform.rendering.PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public void setLightEstimationEnabled(boolean enabled) {
        lightEstimationEnabled = enabled;
    }

    /** The latest camera frame of the session; null while there is none. */
    public com.google.ar.core.Frame getArFrame() {
        return null;
    }

    /** The AR session; null until one is set up (no AR device on the stand-in). */
    public Session getSession() {
        return session;
    }
}
