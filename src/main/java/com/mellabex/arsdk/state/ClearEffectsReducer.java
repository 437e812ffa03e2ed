/*
 * Empties the error queue by giving the error state a fresh ErrorQueue; ErrorState mask 2 keeps
 * its second field, and AppState mask 223 frees only the sixth slot.
 */
package com.mellabex.arsdk.state;

public final class ClearEffectsReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, null, null, null, false, null, ErrorState.copy(prevState.errorState, new ErrorQueue(), null, 2), null, null, 223);
    }
}
