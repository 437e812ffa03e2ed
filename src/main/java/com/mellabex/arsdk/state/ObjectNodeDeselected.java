/*
 * Immutable event carrying the billboard node reported as deselected; a null node is rejected at
 * construction.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectNodeDeselected implements Describable {
  public final BillboardNode objectNode;

  public ObjectNodeDeselected(BillboardNode objectNode) {
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.objectNode = objectNode;
  }
}
