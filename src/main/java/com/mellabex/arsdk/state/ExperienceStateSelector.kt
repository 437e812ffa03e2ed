/*
 * Selects the experience state, which is non-nullable and read directly without a session check.
 */
package com.mellabex.arsdk.state

internal object ExperienceStateSelector : Function1<AppState, ExperienceState> {
    operator override fun invoke(it: AppState): ExperienceState { return it.experienceState }
}
