/*
 * Sceneform scale controller that reports pinch start and end to a GestureListener. On each event
 * the base class runs first, and only then is the listener told.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.PinchGesture;
import com.google.ar.sceneform.ux.PinchGestureRecognizer;
import com.google.ar.sceneform.ux.ScaleController;

public final class PinchController extends ScaleController {
    private final GestureListener listener;

    @Override
    public final void onGestureStarted(PinchGesture gesture) {
        super.onGestureStarted(gesture);
        this.listener.onGestureStarted();
    }

    /**
     * listener is used without a null check on every gesture, so it must not be null.
     */
    public PinchController(BaseTransformableNode transformableNode, PinchGestureRecognizer gestureRecognizer, GestureListener listener) {
        super(transformableNode, gestureRecognizer);
        this.listener = listener;
    }

    @Override
    public final void onEndTransformation(PinchGesture gesture) {
        super.onEndTransformation(gesture);
        this.listener.onGestureEnded();
    }
}
