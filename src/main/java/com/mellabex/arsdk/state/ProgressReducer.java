/*
 * Replaces the device state with numerator divided by denominator as a float, so 3 and 4 give
 * 0.75. A zero denominator gives Infinity or NaN, not an exception.
 */
package com.mellabex.arsdk.state;

public final class ProgressReducer
    implements StateUpdate
{
    private final int denominator;
    private final int numerator;

    public ProgressReducer(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    @Override
    public final Object apply(Object obj)
    {
        AppState prevState = (AppState)obj;
        return AppState.copy(prevState, new DeviceState((float)numerator / (float)denominator), null, null, false, null, null, null, null, 254);
    }
}
