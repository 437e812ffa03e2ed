/*
 * Switches the session's display state and, in the same copy, sets the eleventh session field to
 * the ghost object only in ArMode, clearing it in every other mode.
 */
package com.mellabex.arsdk.state;

public final class DisplayModeReducer
    implements StateUpdate
{
    private final DisplayState displayState;

    public DisplayModeReducer(DisplayState displayState)
    {
        this.displayState = displayState;
    }

    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        SessionState sessionState = prevState.sessionState;
        ArObject objectEntity;
        if (sessionState != null)
        {
            objectEntity = sessionState.ghostObjectEntity;
        } else
        {
            objectEntity = null;
        }

        // Example: with ArMode and a ghost object g, slot eleven becomes g; any other mode, or a
        // session with no ghost, gives null.
        ArObject ghostVisibility = displayState == DisplayState.ArMode ? objectEntity :  null;

        SessionState sessionState1 = prevState.sessionState;
        // Mask 4193215 is 4194303 minus 64 and 1024, freeing the seventh and eleventh arguments.
        return AppState.copy(prevState, null, null, null, false, sessionState1 != null ? SessionState.copy$default(sessionState1, null, null, null, null, false, null, displayState, null, false, null, ghostVisibility, null, null, null, false, null, null, 0, null, null, null, false, 4193215) : null, null, null, null, 239);
    }
}
