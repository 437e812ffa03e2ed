/*
 * Wraps a private deque of dispatched actions for debugging; the class offers no method to read or
 * change it.
 */
package com.mellabex.arsdk.state;

import java.util.ArrayDeque;
import java.util.Objects;

public final class DebugState {

  private final ArrayDeque<Describable> lastDispatchedActions;

  public DebugState() {
    this(new ArrayDeque<Describable>());
  }

  private DebugState(final ArrayDeque<Describable> lastDispatchedActions) {
    this.lastDispatchedActions = lastDispatchedActions;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof DebugState)) {
      return false;
    }

    final DebugState other = (DebugState) o;
    // ArrayDeque does not override equals, so two DebugState objects match only when they share
    // one deque instance, and a fresh default instance never equals another.
    return Objects.equals(lastDispatchedActions, other.lastDispatchedActions);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(lastDispatchedActions);
  }

  @Override
  public String toString() {
    return "DebugState(lastDispatchedActions=" + lastDispatchedActions + ")";
  }
}
