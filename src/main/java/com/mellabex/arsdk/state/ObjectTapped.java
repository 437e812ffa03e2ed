/*
 * Event for a tap on an object that holds the AR object entity, its billboard node and the tapped
 * scene nodes; all three are required non-null.
 */
package com.mellabex.arsdk.state;

import com.google.ar.sceneform.Node;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ObjectTapped implements Describable {
  private final ArObject objectEntity;
  public final BillboardNode objectNode;
  public final List<Node> tappedNodes;

  public ObjectTapped(ArObject objectEntity, BillboardNode objectNode, List<? extends Node> tappedNodes) {
      Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
      Intrinsics.checkParameterIsNotNull(objectNode, "objectNode");
      Intrinsics.checkParameterIsNotNull(tappedNodes, "tappedNodes");
    this.objectEntity = objectEntity;
    this.objectNode = objectNode;
    // The unchecked cast only changes the static type. The caller's list is stored by reference,
    // not copied.
    this.tappedNodes = (List<Node>) tappedNodes;
  }
}
