/*
 * Generic contract that maps a state and a describable action to a state.
 */
package com.mellabex.arsdk.state;

public interface Reducer<TState, TAction extends Describable> {
    TState reduce(TState state, TAction action);
}
