/*
 * Sets the sixth InstallationState field to true; mask 95 lacks only bit 32, so every other field
 * is left unchanged.
 */
package com.mellabex.arsdk.state;

public final class SetFlagReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, null, InstallationState.copy(prevState.installationState, null, null, false, false, false, true, null, 95), null, false, null, null, null, null, 253);
    }
}
