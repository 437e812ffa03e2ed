/*
 * State update that sets the session's selected node, or clears the selection when built with
 * null. For a non-null node, it first checks that the node is among the session's scene objects.
 * It then writes the node and its object entity into the session copy.
 */
package com.mellabex.arsdk.state;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This will update the selected object, or clear the selected node when none is given.
 *
 * @param objectNode The object to select
 */
public final class SelectObjectState implements StateUpdate {

  /**
   * Null means clear the selection.
   */
  private final BillboardNode objectNode;

  public SelectObjectState(BillboardNode objectNode) {
    this.objectNode = objectNode;
  }

  @Override
  public final Object apply(Object state) {
    AppState prevState = (AppState) state;
    Intrinsics.checkParameterIsNotNull(prevState, "prevState");
    BillboardNode node = this.objectNode;
    SessionState updatedSession = null;
    // The null path returns early and never looks at the scene objects. The session copy passes no
    // node or entity.
    if (node == null) {
      SessionState currentSession = prevState.sessionState;
      return AppState.copy(prevState, null, null, null, false,
        currentSession != null ? SessionState.copy$default(currentSession, null, null, null, null, false, null, null,
            null, false, null, null, null, null, null, false, null, null,
            0, null, null, null, false, 4192255) : updatedSession, null, null, null, 239);
    }
    SessionState currentSession = prevState.sessionState;
    List<BillboardNode> objects;
    List sceneObjects;
    // A missing session or scene list gives an empty list, so the search below finds nothing.
    if (currentSession != null && (objects = currentSession.sceneObjects) != null) {
      sceneObjects = CollectionsKt.toMutableList((Collection) objects);
    } else {
      sceneObjects = new ArrayList<>();
    }
    Iterator iterator = ((Iterable) sceneObjects).iterator();
    Object found;
    // Linear search using areEqual, i.e. equals on the nodes. For example, with scene objects [a,
    // b] and objectNode b, it stops at b after two steps; if no element matches, found ends up
    // null.
    do {
      if (!iterator.hasNext()) {
        found = null;
        break;
      }
      found = iterator.next();
    } while (!Intrinsics.areEqual((BillboardNode) found, this.objectNode));

    // Selecting a node that is not in the scene fails this check.
    Assertions.Companion.check(found != null, "[ARSDK] Assertion failed");
    SessionState sessionState = prevState.sessionState;
    if (sessionState != null) {
      // Both the node and the entity from getObjectEntity are passed into the session copy so they
      // are set together.
      updatedSession = SessionState.copy$default(sessionState, null, null, null, null, false, null, null,
            null, false, null, null, this.objectNode, this.objectNode.getObjectEntity(), null, false, null, null,
            0, null, null, null, false, 4188159);
    }
    return AppState.copy(prevState, null, null, null, false,
        updatedSession, null, null, null, 239);
  }
}
