// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

public abstract class BaseTransformationController<T> {
    private final BaseTransformableNode transformableNode;
    private boolean enabled = true;
    private T activeGesture;

    public BaseTransformationController(BaseTransformableNode transformableNode) {
        this.transformableNode = transformableNode;
    }

    public BaseTransformableNode getTransformableNode() {
        return transformableNode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTransforming() {
        return activeGesture != null;
    }

    /** Starts a gesture when enabled. */
    public void onGestureStarted(T gesture) {
        if (enabled) activeGesture = gesture;
    }

    public void onEndTransformation(T gesture) {
        activeGesture = null;
    }
}
