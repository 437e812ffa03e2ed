/*
 * Reducer that marks the session's onboarding as finished, leaving everything else as it was.
 */
package com.mellabex.arsdk.state;

/**
 * The onboarding tutorial ran to its end or was skipped.
 */
public final class TutorialFinishedAction implements StateUpdate<AppState> {

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // Mask 5 keeps the first and third onboarding fields, so the current sequence id survives.
        // Only the second field becomes true. With no session, nothing changes.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, OnboardingState.copy$default(sessionState.onboardingState, false, true, null, 5), false, null, null, 0, null, null, null, false, 4186111) : null, null,
                null, null, 239);
    }
}
