/*
 * Selects the carousel selection; throws NullPointerException when sessionState is null.
 */
package com.mellabex.arsdk.state

internal object CarouselSelectionSelector : Function1<AppState, ArObject?> {
    operator override fun invoke(it: AppState): ArObject? { return it.sessionState!!.selectedCarouselObjectEntity }
}
