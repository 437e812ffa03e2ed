/*
 * Marks installation loading as Loaded. InstallationState mask 63 frees only the seventh argument,
 * and AppState mask 253 frees only the installation slot.
 */
package com.mellabex.arsdk.state;

public final class LoadedReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, null, InstallationState.copy(prevState.installationState, null, null, false, false, false, false, LoadingState.Loaded, 63), null, false, null, null, null, null, 253);
    }
}
