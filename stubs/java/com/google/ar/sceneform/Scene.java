// Stand-in for Sceneform (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.collision.Ray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The root of a scene graph, with the camera it is seen through. */
public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private final Camera camera = new Camera();
    private final Node sunlight = new Node();
    private final List<OnUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<OnPeekTouchListener> peekTouchListeners = new CopyOnWriteArrayList<>();

    public Camera getCamera() {
        return camera;
    }

    public Node getSunlight() {
        return sunlight;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    public void removeOnUpdateListener(OnUpdateListener listener) {
        updateListeners.remove(listener);
    }

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.add(listener);
    }

    public void removeOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.remove(listener);
    }

    /** The stand-in has no colliders to test against: a ray hits no node. */
    public HitTestResult hitTest(Ray ray) {
        return new HitTestResult();
    }

    public HitTestResult hitTest(MotionEvent motionEvent) {
        return new HitTestResult();
    }

    public ArrayList<HitTestResult> hitTestAll(MotionEvent motionEvent) {
        return new ArrayList<>();
    }

    /** Called by the view each frame. */
    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : updateListeners) listener.onUpdate(frameTime);
    }

    /** Called by the view for each touch, before the nodes see it. */
    void dispatchTouchEvent(MotionEvent motionEvent) {
        HitTestResult hit = hitTest(motionEvent);
        for (OnPeekTouchListener listener : peekTouchListeners) listener.onPeekTouch(hit, motionEvent);
    }
}
