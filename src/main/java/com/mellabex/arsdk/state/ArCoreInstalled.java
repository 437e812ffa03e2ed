package com.mellabex.arsdk.state;

/**
 * ARCore is installed and up to date, so the AR session may start.
 */
public final class ArCoreInstalled implements StateUpdate<AppState> {

    @Override
    public AppState apply(AppState prevState) {
        return AppState.copy(prevState, null, InstallationState.copy(prevState.installationState, null, null, true, false, false, false, null, 123), null, false, null, null, null, null, 253);
    }
}
