/*
 * State update that replaces the placement hint in the session's tracking state with the given
 * value. When there is no session, null is passed as the session argument.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

/**
 * This will update the next state in the tracking state
 *
 * @param nextState next state
 */
public final class SetNextState implements StateUpdate {

  private final PlacementHint nextState;

  public SetNextState(PlacementHint nextState) {
      // The hint is required, so the session copy never receives a null hint from this update.
      Intrinsics.checkParameterIsNotNull(nextState, "nextState");
    this.nextState = nextState;
  }

  @Override
  public final Object apply(Object state) {
    AppState prevState = (AppState) state;
    Intrinsics.checkParameterIsNotNull(prevState, "prevState");
    SessionState sessionState = prevState.sessionState;
    return AppState.copy(prevState, null, null,
            null, false,
            (sessionState != null
                    ? SessionState.copy$default(sessionState,
                    null, null, null, null, false, null, null, null, false,
                    null, null, null, null, null, false, null, null,
                    0, null, null,
                    TrackState.copy(prevState.sessionState.trackingState, null, null, null, this.nextState, 7),
                    false, 3145727) : null), null, null, null, 239);
  }
}
