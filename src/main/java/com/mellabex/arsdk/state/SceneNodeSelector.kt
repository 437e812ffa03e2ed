/*
 * Selects the tracking state; throws NullPointerException when sessionState is null.
 */
package com.mellabex.arsdk.state

internal object SceneNodeSelector : Function1<AppState, TrackState> {
    operator override fun invoke(it: AppState): TrackState { return it.sessionState!!.trackingState }
}
