/*
 * State update that returns a copy of the app state in which the session copy gets one boolean
 * argument set to true. When the app state has no session, null is passed as the session argument
 * instead.
 */
package com.mellabex.arsdk.state;

import kotlin.jvm.internal.Intrinsics;

/**
 * This will enable a flag of the session state.
 */
public final class EnableFlagState implements StateUpdate {

  public EnableFlagState() {
  }

  @Override
  public final Object apply(Object state) {
    // The cast throws ClassCastException if anything other than an AppState is passed in.
    AppState prevState = (AppState) state;
    SessionState sessionState;
    Intrinsics.checkParameterIsNotNull(prevState, "prevState");
    sessionState = prevState.sessionState;
    return AppState.copy(prevState, null, null,
            null, false,
            (sessionState != null
                    ? SessionState.copy$default(sessionState,
                    null, null, null, null, false, null, null, null, true,
                    null, null, null, null, null, false, null, null,
                    0, null, null, null, false, 4194047) : null), null, null, null, 239);
  }
}
