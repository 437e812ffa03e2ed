/*
 * Reducer step that returns a new AppState whose onboarding visibility takes the action's visible
 * flag.
 */
package com.mellabex.arsdk.state;

/**
 * Shows or hides the onboarding notifications.
 */
public final class OnboardingVisibilityAction implements StateUpdate<AppState> {

    public final boolean visible;

    public OnboardingVisibilityAction(boolean visible) {
        this.visible = visible;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // With no session state the result also has none; otherwise visible goes into a copy of
        // the current onboardingState inside a copied SessionState.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, OnboardingState.copy$default(sessionState.onboardingState, visible, false, null, 6), false, null, null, 0, null, null, null, false, 4186111) : null, null,
                null, null, 239);
    }
}
