/*
 * Gives the error state a new empty ErrorQueue and keeps its second field and every other
 * app-state field (masks 2 and 223).
 */
package com.mellabex.arsdk.state;

public final class ResetEffectsReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, null, null, null, false, null, ErrorState.copy(prevState.errorState, new ErrorQueue(), null, 2), null, null, 223);
    }
}
