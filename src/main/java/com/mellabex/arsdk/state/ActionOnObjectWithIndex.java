/*
 * Immutable event carrying an action prompt, its target billboard node and an int index. The
 * constructor rejects a null prompt or node but accepts any index value.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ActionOnObjectWithIndex implements Describable {
  public final ActionPrompt action;
  public final BillboardNode  objectNode;
  public final int           index;

  public ActionOnObjectWithIndex(ActionPrompt action, BillboardNode objectNode, int index) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.action = action;
    this.objectNode = objectNode;
    this.index = index;
  }
}
