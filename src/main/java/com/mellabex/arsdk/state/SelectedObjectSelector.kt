/*
 * Reads the selected carousel object and throws if session state is null.
 */
package com.mellabex.arsdk.state

object SelectedObjectSelector : (AppState) -> ArObject? {
    override fun invoke(state: AppState): ArObject? {
        return state.sessionState!!.selectedCarouselObjectEntity
    }
}
