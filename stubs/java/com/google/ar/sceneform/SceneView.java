// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The surface a scene is drawn on. */
public class SceneView extends SurfaceView implements android.view.Choreographer.FrameCallback {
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
    private static final long FRAME_MS = 16;
    private boolean resumed;
    private long lastFrameNanos;

    /** Starts the frame loop: each frame updates the scene's listeners (nothing is drawn). */
    public void resume() {
        if (resumed || destroyed) return;
        resumed = true;
        android.view.Choreographer.getInstance().postFrameCallback(this);
    }

    public void pause() {
        resumed = false;
        android.view.Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!resumed) return;
        if (onBeginFrame(frameTimeNanos)) {
            scene.dispatchUpdate(new FrameTime(frameTimeNanos, lastFrameNanos == 0 ? 0 : frameTimeNanos - lastFrameNanos));
        }
        lastFrameNanos = frameTimeNanos;
        android.view.Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MS);
    }

    /** Whether this frame is to be rendered; returning true without calling this skips it. */
    public boolean onBeginFrame(long frameTimeNanos) {
        return true;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent motionEvent) {
        scene.dispatchTouchEvent(motionEvent);
        return true;
    }

    /** Releases the renderer; the view draws nothing afterwards. */
    public void destroy() {
        pause();
        destroyed = true;
        mirrorSurfaces.clear();
    }
}
