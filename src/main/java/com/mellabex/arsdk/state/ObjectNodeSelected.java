/*
 * Immutable event carrying the billboard node reported as selected; a null node is rejected at
 * construction.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectNodeSelected implements Describable {
  public final BillboardNode objectNode;

  public ObjectNodeSelected(BillboardNode objectNode) {
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.objectNode = objectNode;
  }
}
