/*
 * Immutable event carrying the billboard node reported as removed; a null node is rejected at
 * construction.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectNodeRemoved implements Describable {
  public final BillboardNode objectNode;

  public ObjectNodeRemoved(BillboardNode objectNode) {
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.objectNode = objectNode;
  }
}
