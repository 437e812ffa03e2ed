// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

public class TransformationSystem {
    private final DragGestureRecognizer dragRecognizer = new DragGestureRecognizer();
    private final PinchGestureRecognizer pinchRecognizer = new PinchGestureRecognizer();
    private final TwistGestureRecognizer twistRecognizer = new TwistGestureRecognizer();
    private final SelectionVisualizer selectionVisualizer;
    private BaseTransformableNode selectedNode;

    public TransformationSystem(android.util.DisplayMetrics displayMetrics, SelectionVisualizer selectionVisualizer) {
        this.selectionVisualizer = selectionVisualizer;
    }

    public BaseTransformableNode getSelectedNode() {
        return selectedNode;
    }

    /** Selects node (null deselects); false when it was already the selection. */
    public boolean selectNode(BaseTransformableNode node) {
        if (node == selectedNode) return false;
        if (selectedNode != null && selectionVisualizer != null) selectionVisualizer.removeSelectionVisual(selectedNode);
        selectedNode = node;
        if (node != null && selectionVisualizer != null) selectionVisualizer.applySelectionVisual(node);
        return true;
    }

    /** Feeds a touch to the gesture recognizers (the stand-in recognizes no gestures). */
    public void onTouch(com.google.ar.sceneform.HitTestResult hitTestResult, android.view.MotionEvent motionEvent) {
    }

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
