package com.mellabex.arsdk.state;

/**
 * Shows or hides the detected planes: they show while the scene view is in AR mode with nothing
 * placed yet or an object sliding as a ghost.
 */
public final class SetArMode implements StateUpdate<AppState> {

    public final boolean planeRenderVisibility;

    public SetArMode(boolean planeRenderVisibility) {
        this.planeRenderVisibility = planeRenderVisibility;
    }

    @Override
    public AppState apply(AppState prevState) {
        SessionState sessionState = prevState.sessionState;
        return AppState.copy(prevState, null, null, null, false,
                sessionState != null
                ? SessionState.copy$default(sessionState, null, null, null, null, false, null, null, null, false,
                null, null, null, null, null, planeRenderVisibility, null, null, 0, null, null, null, false, 4177919) : null, null,
                null, null, 239);
    }
}
