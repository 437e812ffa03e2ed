package com.mellabex.arsdk.state;

/**
 * The activity saw the experience shutting down and released its part: the shutdown is complete.
 */
public final class ShutdownStarted implements StateUpdate<AppState> {

    public static final ShutdownStarted INSTANCE = new ShutdownStarted();

    private ShutdownStarted() {
    }

    @Override
    public AppState apply(AppState prevState) {
        Assertions.Companion.check(prevState.experienceState == ExperienceState.ShuttingDown, "[ARSDK] Assertion failed");
        return AppState.copy(prevState, null, null, ExperienceState.ShutdownCompleted, false, null, null, null, null, 251);
    }
}
