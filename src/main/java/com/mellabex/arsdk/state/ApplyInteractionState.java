/*
 * Returns a copy of the state whose session tracking state carries the given LightLevel, leaving a
 * null session null.
 */
package com.mellabex.arsdk.state;

/**
 * Sets the light level of the tracking state.
 */
public final class ApplyInteractionState implements StateUpdate<AppState> {

    private final LightLevel nextState;

    public ApplyInteractionState(LightLevel nextState) {
        this.nextState = nextState;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // TrackState mask 11 (binary 1011) clears only bit 2, the slot holding nextState, and
        // session mask 3145727 clears only bit 20, the tracking slot; the trackingState read sits
        // inside the non-null branch, so a null session never reaches it.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false, null, null,
                null, null, null, false, null, null, 0, null, null,
                TrackState.copy(prevState.sessionState.trackingState, null, null, nextState, null, 11), false,
                3145727) : null, null, null, null, 239);
    }
}
