/*
 * A state update: apply returns a copy of AppState whose session state carries this action's
 * captureHudReadyToBeCaptured value. It follows the same copy pattern as ConfigurationChanged and
 * DisplayCutoutChanged.
 */
package com.mellabex.arsdk.state;

/**
 * Tells the capture controllers whether the capture HUD is drawn and may be captured.
 */
public final class CaptureModeAction implements StateUpdate<AppState> {

    public final boolean captureHudReadyToBeCaptured;

    public CaptureModeAction(boolean captureHudReadyToBeCaptured) {
        this.captureHudReadyToBeCaptured = captureHudReadyToBeCaptured;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // When sessionState is null, null is passed in its place, so the flag is not stored
        // anywhere.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, null, false, null, null, 0, null, null, null, captureHudReadyToBeCaptured, 2097151) : null, null,
                null, null, 239);
    }
}
