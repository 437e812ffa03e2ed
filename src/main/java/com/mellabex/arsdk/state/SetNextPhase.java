/*
 * State update that replaces the phase in the session's tracking state with the given tracking
 * status. When there is no session, null is passed as the session argument.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

/**
 * This will update the next phase in the tracking state
 *
 * @param nextPhase next phase/state
 */
public final class SetNextPhase implements StateUpdate {

  private final TrackingStatus nextPhase;

  public SetNextPhase(TrackingStatus nextPhase) {
    Intrinsics.checkParameterIsNotNull(nextPhase, "nextState");
    this.nextPhase = nextPhase;
  }

  @Override
  public final Object apply(Object state) {
    AppState prevState = (AppState) state;
    Intrinsics.checkParameterIsNotNull(prevState, "prevState");
    SessionState sessionState = prevState.sessionState;
    // The session is read once for the null test and again through prevState for the tracking
    // copy; both reads give the same object.
    return AppState.copy(prevState, null, null,
        null, false,
        (sessionState != null
            ? SessionState.copy$default(sessionState,
            null, null, null, null, false, null, null, null, false,
            null, null, null, null, null, false, null, null,
            0, null, null,
            TrackState.copy(prevState.sessionState.trackingState, null, this.nextPhase, null, null, 13),
            false, 3145727) : null), null, null, null, 239);
  }
}
