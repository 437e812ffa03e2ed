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

    /** The AR session; null until one is set up (no AR device on the stand-in). */
    public Session getSession() {
        return session;
    }
}
