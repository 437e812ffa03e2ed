/*
 * Moves a Paused experience to Running after checking that it is Paused; mask 251 frees only the
 * third argument, the experience state.
 */
package com.mellabex.arsdk.state;

public final class ResumeReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        Assertions.Companion.check(prevState.experienceState == ExperienceState.Paused, "[ARSDK] Assertion failed");
        return AppState.copy(prevState, null, null, ExperienceState.Running, false, null, null, null, null, 251);
    }
}
