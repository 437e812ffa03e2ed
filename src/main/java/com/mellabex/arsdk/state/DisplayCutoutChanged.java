/*
 * A state update that copies the given cutout inset Rect into the session state of a new AppState,
 * the same way ConfigurationChanged stores orientation.
 */
package com.mellabex.arsdk.state;

import android.graphics.Rect;

/**
 * The safe insets around the display cutout changed.
 */
public final class DisplayCutoutChanged implements StateUpdate<AppState> {

    public final Rect cutoutSafeInset;

    public DisplayCutoutChanged(Rect cutoutSafeInset) {
        this.cutoutSafeInset = cutoutSafeInset;
    }

    @Override
    public AppState apply(AppState prevState) {
        // With no session, null goes into the copy instead, so the inset is not kept.
        SessionState sessionState = prevState.sessionState;
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, null, false, null, null, 0, cutoutSafeInset, null, null, false, 3932159) : null, null,
                null, null, 239);
    }
}
