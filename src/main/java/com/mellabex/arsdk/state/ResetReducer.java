/*
 * Passes null as the seventh AppState argument with mask 191, whose only clear bit is 64.
 */
package com.mellabex.arsdk.state;

public final class ResetReducer
    implements StateUpdate
{
    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, null, null, null, false, null, null, null, null, 191);
    }
}
