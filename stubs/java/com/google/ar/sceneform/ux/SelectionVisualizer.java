// Stand-in for Sceneform UX (not served; a native renderer): only the members the AR SDK calls.
package com.google.ar.sceneform.ux;

/** Shows which node is selected. */
public interface SelectionVisualizer {
    void applySelectionVisual(BaseTransformableNode node);

    void removeSelectionVisual(BaseTransformableNode node);
}
