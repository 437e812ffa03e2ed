package com.mellabex.arsdk.state

/**
 * Reads the asset list; throws if sessionState is null.
 */
internal object AssetListSelector : (AppState) -> List<ObjectEntityAssets> {
    override fun invoke(state: AppState) = state.sessionState!!.objectEntityAssets
}
