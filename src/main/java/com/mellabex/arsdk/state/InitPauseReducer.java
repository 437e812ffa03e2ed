/*
 * Moves the experience into Paused, after checking that no shutdown was requested and that the
 * experience is Initializing, already Paused or ShutdownCompleted.
 */
package com.mellabex.arsdk.state;

public final class InitPauseReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        Assertions.Companion.check(!prevState.shutdownRequested, "[ARSDK] Assertion failed");
        Assertions.Companion.check(prevState.experienceState == ExperienceState.Initializing || prevState.experienceState == ExperienceState.Paused || prevState.experienceState == ExperienceState.ShutdownCompleted, "[ARSDK] Assertion failed");
        // Mask 251 frees only the third argument.
        return AppState.copy(prevState, null, null, ExperienceState.Paused, false, null, null, null, null, 251);
    }
}
