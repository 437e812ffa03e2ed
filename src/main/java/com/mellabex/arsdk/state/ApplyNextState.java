/*
 * Returns a copy of the state whose session tracking state carries the given FaceTrackingState,
 * leaving a null session null.
 */
package com.mellabex.arsdk.state;

/**
 * Can be issued to move from one tracking state to the next.
 */
public final class ApplyNextState implements StateUpdate<AppState> {

    private final FaceTrackingState nextState;

    public ApplyNextState(FaceTrackingState nextState) {
        this.nextState = nextState;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // TrackState mask 14 (binary 1110) clears only bit 0, the slot holding nextState, and
        // session mask 3145727 clears only bit 20, the tracking slot; trackingState is read only
        // in the non-null branch.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false, null, null,
                null, null, null, false, null, null, 0, null, null,
                TrackState.copy(prevState.sessionState.trackingState, nextState, null, null, null, 14), false,
                3145727) : null, null, null, null, 239);
    }
}
