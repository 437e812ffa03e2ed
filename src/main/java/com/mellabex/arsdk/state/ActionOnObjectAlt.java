/*
 * Immutable event holding an action prompt, the billboard node it targets and an int index. A null
 * prompt or node is rejected, while the index is stored unchecked.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ActionOnObjectAlt implements Describable {
  public final ActionPrompt action;
  public final BillboardNode objectNode;
  public final int           index;

  public ActionOnObjectAlt(ActionPrompt action, BillboardNode objectNode, int index) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.action = action;
    this.objectNode = objectNode;
    this.index = index;
  }
}
