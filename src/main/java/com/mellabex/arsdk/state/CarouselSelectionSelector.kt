package com.mellabex.arsdk.state

internal object CarouselSelectionSelector : Function1<AppState, ObjectEntity?> {
    /**
     * Requires a session state; null is only allowed for the selection itself.
     */
    operator override fun invoke(it: AppState): ObjectEntity? { return it.sessionState!!.selectedCarouselObjectEntity }
}
