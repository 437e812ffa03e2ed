/*
 * Wraps a cancel function. combinedWith returns a new Subscription whose cancel runs this one's
 * function and then the other's, and both originals stay usable on their own.
 */
package com.mellabex.arsdk.state;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class Subscription
{
    final Function0<Unit> cancelFn;

    public Subscription(Function0<Unit> cancelFn)
    {
        this.cancelFn = cancelFn;
    }

    public final void cancel()
    {
        this.cancelFn.invoke();
    }

    public final Subscription combinedWith(final Subscription other)
    {
        return new Subscription(new Function0<Unit>() {
            @Override
            public final Unit invoke() {
                cancelFn.invoke();
                other.cancelFn.invoke();
                return Unit.INSTANCE;
            }
        });
    }
}
