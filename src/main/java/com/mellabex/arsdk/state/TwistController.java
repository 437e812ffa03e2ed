/*
 * Sceneform rotation controller that reports twist start and end to a GestureListener. On each
 * event the base class runs first, and only then is the listener told.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.RotationController;
import com.google.ar.sceneform.ux.TwistGesture;
import com.google.ar.sceneform.ux.TwistGestureRecognizer;

public final class TwistController extends RotationController {
    private final GestureListener listener;

    @Override
    public final void onGestureStarted(TwistGesture gesture) {
        super.onGestureStarted(gesture);
        this.listener.onGestureStarted();
    }

    /**
     * listener is used without a null check on every gesture, so it must not be null.
     */
    public TwistController(BaseTransformableNode transformableNode, TwistGestureRecognizer gestureRecognizer, GestureListener listener) {
        super(transformableNode, gestureRecognizer);
        this.listener = listener;
    }

    @Override
    public final void onEndTransformation(TwistGesture gesture) {
        super.onEndTransformation(gesture);
        this.listener.onGestureEnded();
    }
}
