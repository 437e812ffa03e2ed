/*
 * Writes the enabled flag into the fourth InstallationState field; mask 119 lacks only bit 8, and
 * AppState mask 253 frees only the installation slot.
 */
package com.mellabex.arsdk.state;

public final class SetEnabledReducer
    implements StateUpdate
{
    public final boolean enabled;

    public SetEnabledReducer(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, null, InstallationState.copy(prevState.installationState, null, null, false, enabled, false, false, null, 119), null, false, null, null, null, null, 253);
    }
}
