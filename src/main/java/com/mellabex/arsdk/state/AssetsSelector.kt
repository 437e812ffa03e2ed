/*
 * Returns the session's asset list and throws if session state is null.
 */
package com.mellabex.arsdk.state

object AssetsSelector : (AppState) -> List<ObjectEntityAssets> {
    override fun invoke(state: AppState): List<ObjectEntityAssets> {
        return state.sessionState!!.objectEntityAssets
    }
}
