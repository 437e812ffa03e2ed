/*
 * Bundles an ActionPrompt with a BillboardNode into one immutable Describable value that can be
 * dispatched to a Store.
 */
package com.mellabex.arsdk.state;

public final class ObjectAction
    implements Describable
{
    public final ActionPrompt action;
    public final BillboardNode objectNode;

    public ObjectAction(ActionPrompt action, BillboardNode objectNode)
    {
        this.action = action;
        this.objectNode = objectNode;
    }
}
