/*
 * Moves a Running experience to Paused after checking that it is Running; mask 251 frees only the
 * third argument, the experience state.
 */
package com.mellabex.arsdk.state;

public final class PauseReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        Assertions.Companion.check(prevState.experienceState == ExperienceState.Running, "[ARSDK] Assertion failed");
        return AppState.copy(prevState, null, null, ExperienceState.Paused, false, null, null, null, null, 251);
    }
}
