// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

public class RotationController extends BaseTransformationController<TwistGesture> {
    public RotationController(BaseTransformableNode transformableNode, TwistGestureRecognizer gestureRecognizer) {
        super(transformableNode);
    }
}
