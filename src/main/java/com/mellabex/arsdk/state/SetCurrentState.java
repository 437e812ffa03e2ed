/*
 * Replaces the session's placement state with the given PlacementState and leaves a null session
 * null.
 */
package com.mellabex.arsdk.state;

/**
 * Transitions placement state to the given state.
 */
public final class SetCurrentState implements StateUpdate<AppState> {

    private final PlacementState state;

    public SetCurrentState(PlacementState state) {
        this.state = state;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // Session mask 3670015 equals 2^22 - 1 - 2^19, so only bit 19, the placement slot, is
        // clear; AppState mask 239 clears only bit 4, the session argument.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false, null, null,
                null, null, null, false, null, null, 0, null, state, null, false, 3670015) : null, null, null, null,
                239);
    }
}
