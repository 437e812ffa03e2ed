package com.mellabex.arsdk.state;

/**
 * Can be scheduled to mark installation state as support materials being loaded.
 */
public final class SetMaterialsLoading implements StateUpdate<AppState> {

    @Override
    public AppState apply(AppState prevState) {
        // Only the loading state changes; CoreMaterialsLoadFailed later sets it to NotLoaded.
        return AppState.copy(prevState, null,
                InstallationState.copy(prevState.installationState, null, null, false, false, false, false,
                        LoadingState.Loading, 63), null, false, null, null, null, null, 253);
    }
}
