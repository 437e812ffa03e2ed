package com.mellabex.arsdk.state

/**
 * Asks the experience to shut down; its cached renderables are released as it does. A shutdown
 * already under way or done is left as it is.
 */
class ShutdownRequest : StateUpdate<AppState> {
    override fun apply(state: AppState): AppState =
        if (state.experienceState == ExperienceState.ShuttingDown || state.experienceState == ExperienceState.ShutdownCompleted) state
        else AppState.copy(state, null, null, ExperienceState.ShuttingDown, false, null, null, null, null, 251)
}
