/*
 * Reducer that writes the given object into one session field and leaves the rest of the app state
 * as it was.
 */
package com.mellabex.arsdk.state;

/**
 * Selects the given object in the carousel.
 */
public final class SelectObjectAction implements StateUpdate<AppState> {

    public final ArObject objectEntity;

    public SelectObjectAction(ArObject objectEntity) {
        // A null object fails here at construction, so apply never stores null.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(objectEntity, "objectEntity");
        this.objectEntity = objectEntity;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        // With no session, the copy keeps a null session. Otherwise the session mask takes every
        // field but the object slot from the old session, and 239 is the mask StateCopies builds
        // to replace only the session.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, objectEntity, false, null, null, null, false,
                null, null, null, null, null, false, null, null, 0, null, null, null, false, 4194295) : null, null,
                null, null, 239);
    }
}
