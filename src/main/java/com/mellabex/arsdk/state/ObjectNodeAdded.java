/*
 * Immutable event carrying the billboard node reported as added; a null node is rejected at
 * construction.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectNodeAdded implements Describable {
  public final BillboardNode objectNode;

  public ObjectNodeAdded(BillboardNode objectNode) {
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.objectNode = objectNode;
  }
}
