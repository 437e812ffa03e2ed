package com.mellabex.arsdk.state;

import com.mellabex.arsdk.R;

/**
 * Moves state into error state for loading required core materials failed.
 */
public final class CoreMaterialsLoadFailed extends ReportError {

    /**
     * Transitions global state into error state and resets material loading.
     *
     * @param e Underlying exception.
     */
    public CoreMaterialsLoadFailed(Throwable e) {
        super(R.string.oath__core_materials_failed_to_load, e, (byte) 0);
    }

    @Override
    public AppState apply(AppState prevState) {
        // Starts from the state that already holds the fatal error, then sets loading to NotLoaded
        // on top of it.
        return AppState.copy(super.apply(prevState), null,
                InstallationState.copy(prevState.installationState, null, null, false, false, false, false,
                        LoadingState.NotLoaded, 63), null, false, null, null, null, null, 253);
    }
}
