package com.mellabex.arsdk.state

object SceneObjectsSelector : (AppState) -> List<*> {
  /**
   * Yields an empty list without a session, so size comparisons still work.
   */
  override fun invoke(state: AppState): List<*> = state.sessionState?.sceneObjects ?: listOf<Any>()
}
