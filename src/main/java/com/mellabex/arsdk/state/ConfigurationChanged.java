package com.mellabex.arsdk.state;

/**
 * The display orientation of the session changed (a Configuration.ORIENTATION_* value).
 */
public final class ConfigurationChanged implements StateUpdate<AppState> {

    public final int orientation;

    public ConfigurationChanged(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // Without a session there is nothing to rotate.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, null, false, null, null, orientation, null, null, null, false, 4063231) : null, null,
                null, null, 239);
    }
}
