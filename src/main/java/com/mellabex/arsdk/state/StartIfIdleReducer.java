/*
 * Returns the same state after ShutdownCompleted or a shutdown request. Otherwise it passes null
 * for the seventh field when overlappingFragment is set, and true for the fourth field when it is
 * not.
 */
package com.mellabex.arsdk.state;

public final class StartIfIdleReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return prevState.experienceState == ExperienceState.ShutdownCompleted ? prevState : prevState.shutdownRequested ? prevState : prevState.overlappingFragment != null ? AppState.copy(prevState, null, null, null, false, null, null, null, null, 191) : AppState.copy(prevState, null, null, null, true, null, null, null, null, 247);
    }
}
