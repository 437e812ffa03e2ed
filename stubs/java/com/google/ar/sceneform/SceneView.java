// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface a scene is drawn on. */
public class SceneView extends SurfaceView {
    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final java.util.List<android.view.Surface> mirrorSurfaces = new java.util.ArrayList<>();

    /** Adds a surface each frame is also drawn into (a video encoder's input). */
    public void startMirroringToSurface(android.view.Surface surface, int left, int bottom, int width, int height) {
        mirrorSurfaces.add(surface);
    }

    public void stopMirroringToSurface(android.view.Surface surface) {
        mirrorSurfaces.remove(surface);
    }

    private final Scene scene = new Scene();

    public Scene getScene() {
        return scene;
    }

    private boolean destroyed;

    /** Releases the renderer; the view draws nothing afterwards. */
    public void destroy() {
        destroyed = true;
        mirrorSurfaces.clear();
    }
}
