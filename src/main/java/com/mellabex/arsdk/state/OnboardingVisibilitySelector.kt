/*
 * Reads whether onboarding is visible; throws if session state is null.
 */
package com.mellabex.arsdk.state

object OnboardingVisibilitySelector : (AppState) -> Boolean {
  override fun invoke(state: AppState): Boolean = state.sessionState!!.onboardingState.visible
}
