package com.mellabex.arsdk.state

/**
 * Runs sideEffect after every action of type T that the store dispatches, with the action as T.
 */
inline fun <reified T : Describable> Store<AppState>.addSideEffect(noinline sideEffect: (Store<AppState>, T) -> Unit): Subscription =
    addSideEffect({ store, action -> sideEffect(store, action as T) }, T::class)
