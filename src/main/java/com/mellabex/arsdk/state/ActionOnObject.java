/*
 * Immutable event that pairs an action prompt with the billboard node it targets; the constructor
 * rejects a null for either argument.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

public final class ActionOnObject implements Describable {
  public final ActionPrompt action;
  public final BillboardNode objectNode;

  public ActionOnObject(ActionPrompt action, BillboardNode objectNode) {
    Intrinsics.checkParameterIsNotNull(action, "action");
    Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
    this.action = action;
    this.objectNode = objectNode;
  }
}
