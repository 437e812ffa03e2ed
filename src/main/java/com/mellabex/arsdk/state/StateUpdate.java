/*
 * A describable update that maps a given state to a resulting state.
 */
package com.mellabex.arsdk.state;

public interface StateUpdate<TState> extends Describable {
    TState apply(TState state);
}
