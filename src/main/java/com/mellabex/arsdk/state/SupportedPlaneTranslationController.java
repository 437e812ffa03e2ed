/*
 * Drag-translation controller that limits which ARCore plane types its node may be moved onto. The
 * set is chosen once in the constructor from a PlaneOrientation and passed to
 * setAllowedPlaneTypes.
 */
package com.mellabex.arsdk.state;

import com.google.ar.core.Plane;
import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.DragGestureRecognizer;
import com.google.ar.sceneform.ux.TranslationController;

import java.util.EnumSet;

public final class SupportedPlaneTranslationController extends TranslationController {
    public SupportedPlaneTranslationController(BaseTransformableNode transformableNode, DragGestureRecognizer gestureRecognizer, PlaneOrientation supportedPlane) {
        super(transformableNode, gestureRecognizer);
        // Starts with every plane type, so if the default branch's assertion returns, all types
        // stay allowed.
        EnumSet<Plane.Type> planeTypes = EnumSet.allOf(Plane.Type.class);
        switch(supportedPlane) {
            case HORIZONTAL_AND_VERTICAL:
                // Both horizontal facings plus vertical, the same three types listed one by one.
                planeTypes = EnumSet.of(Plane.Type.HORIZONTAL_DOWNWARD_FACING, Plane.Type.HORIZONTAL_UPWARD_FACING, Plane.Type.VERTICAL);
                break;
            case VERTICAL:
                planeTypes = EnumSet.of(Plane.Type.VERTICAL);
                break;
            case HORIZONTAL:
                planeTypes = EnumSet.of(Plane.Type.HORIZONTAL_DOWNWARD_FACING, Plane.Type.HORIZONTAL_UPWARD_FACING);
                break;
            default:
                Assertions.COMPANION.check(false, "Supported Plane was none");
                break;
        }

        this.setAllowedPlaneTypes(planeTypes);
    }
}
