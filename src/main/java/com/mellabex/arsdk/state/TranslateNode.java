package com.mellabex.arsdk.state;

import com.google.ar.sceneform.math.Vector3;

/**
 * Carries a scene object and the delta by which it is translated.
 */
public final class TranslateNode implements Describable {

    public final BillboardNode objectNode;

    public final Vector3 deltaTranslation;

    /**
     * Both fields are stored exactly as passed, with no null checks.
     */
    public TranslateNode(BillboardNode objectNode, Vector3 deltaTranslation) {
        this.objectNode = objectNode;
        this.deltaTranslation = deltaTranslation;
    }
}
