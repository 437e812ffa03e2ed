/*
 * Sets the eleventh session field to null and keeps every other field; when there is no session,
 * the app state keeps a null session.
 */
package com.mellabex.arsdk.state;

public final class ClearObjectEntityReducer
    implements StateUpdate
{
    public static final ClearObjectEntityReducer INSTANCE = new ClearObjectEntityReducer();

    private ClearObjectEntityReducer()
    {
    }

    @Override
    public final Object apply(Object prevState)
    {
        AppState prevState2 = (AppState) prevState;

        SessionState sessionState = prevState2.sessionState;

        // Mask 4193279 is the all-22-bits value 4194303 minus 1024, so only the eleventh argument,
        // null here, is taken. AppState mask 239 lacks only bit 16, the session slot.
        return AppState.copy(prevState2, null, null, null, false,
                sessionState != null ?
                        SessionState.copy$default(sessionState, null, null, null,
                                null, false, null, null, null, false, null,
                                null, null, null, null, false, null, null,
                                0, null, null, null, false, 4193279) : null, null, null,
                null, 239);
    }
}
