// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

public class TransformationSystem {
    private final DragGestureRecognizer dragRecognizer = new DragGestureRecognizer();
    private final PinchGestureRecognizer pinchRecognizer = new PinchGestureRecognizer();
    private final TwistGestureRecognizer twistRecognizer = new TwistGestureRecognizer();

    public DragGestureRecognizer getDragRecognizer() {
        return dragRecognizer;
    }

    public PinchGestureRecognizer getPinchRecognizer() {
        return pinchRecognizer;
    }

    public TwistGestureRecognizer getTwistRecognizer() {
        return twistRecognizer;
    }
}
