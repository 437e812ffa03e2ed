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
}
