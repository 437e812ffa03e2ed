package com.mellabex.arsdk.state

/**
 * Throws if sessionState is null; the selection itself may be null.
 */
object SelectedObjectSelector : (AppState) -> ObjectEntity? {
    override fun invoke(state: AppState): ObjectEntity? {
        return state.sessionState!!.selectedCarouselObjectEntity
    }
}
