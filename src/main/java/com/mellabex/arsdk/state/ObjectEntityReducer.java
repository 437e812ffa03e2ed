/*
 * Stores the given object in the eleventh session field, the same slot that
 * ClearObjectEntityReducer sets to null; with no session, the state keeps a null session.
 */
package com.mellabex.arsdk.state;

public final class ObjectEntityReducer
    implements StateUpdate
{
    private final ArObject objectEntity;

    public ObjectEntityReducer(ArObject objectEntity)
    {
        this.objectEntity = objectEntity;
    }

    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        SessionState sessionState = prevState.sessionState;
        // Mask 4193279 frees only that eleventh argument.
        return AppState.copy(prevState, null, null, null, false, sessionState != null ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false, null, objectEntity, null, null, null, false, null, null, 0, null, null, null, false, 4193279) : null, null, null, null, 239);
    }
}
