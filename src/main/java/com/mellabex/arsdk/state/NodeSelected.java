package com.mellabex.arsdk.state;

/**
 * Carries the scene object node that was selected.
 */
public final class NodeSelected implements Describable {

    public final BillboardNode objectNode;

    /**
     * Stores the node exactly as passed; null is not rejected.
     */
    public NodeSelected(BillboardNode objectNode) {
        this.objectNode = objectNode;
    }
}
