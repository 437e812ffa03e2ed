/*
 * Reducer that records the given sequence id in the session's onboarding state. All other state is
 * kept.
 */
package com.mellabex.arsdk.state;

/**
 * The onboarding notification of the given step is now shown.
 */
public final class StartSequenceAction implements StateUpdate<AppState> {

    public final SequenceId sequenceId;

    public StartSequenceAction(SequenceId sequenceId) {
        this.sequenceId = sequenceId;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // The onboarding copy takes its first two fields from the old value (mask 3) and sets its
        // third to sequenceId. That onboarding state then replaces the session's, and the session
        // replaces the app state's. Without a session, nothing changes.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, OnboardingState.copy$default(sessionState.onboardingState, false, false, sequenceId, 3), false, null, null, 0, null, null, null, false, 4186111) : null, null,
                null, null, 239);
    }
}
