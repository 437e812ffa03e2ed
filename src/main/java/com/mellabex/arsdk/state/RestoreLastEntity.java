/*
 * Builds a new session from the previous one that carries the current carousel selection, or the
 * most recent one when none is current; a null session yields a null session.
 */
package com.mellabex.arsdk.state;

/**
 * Clears the selected carousel object and keeps it, or else the previous one, as the most recent selection.
 */
public final class RestoreLastEntity implements StateUpdate<AppState> {

    @Override
    public AppState apply(AppState prevState) {

        ArObject mostRecentObject = prevState.sessionState != null ? prevState.sessionState.mostRecentSelectedCarouselObject : null;
        // Example: current X with recent Y gives X, no current gives Y, and neither gives null.
        ArObject mostRecentOrCurrent = (prevState.sessionState != null ? prevState.sessionState.selectedCarouselObjectEntity : null) != null
                ? prevState.sessionState.selectedCarouselObjectEntity
                : mostRecentObject;

        SessionState sessionState = prevState.sessionState;
        // Mask 4194247 clears bits 3, 4 and 5, matching the null in slot 3, true in slot 4 and the
        // chosen entity in slot 5.
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, true, mostRecentOrCurrent, null, null, false,
                null, null, null, null, null, false, null, null, 0, null, null, null, false, 4194247) : null, null,
                null, null, 239);
    }
}
