/*
 * Builds Redux-style stores. EnhancerFactory takes a store creator and returns a creator whose
 * store sends each action through a middleware chain before it reaches the created store.
 * SubscriptionReducer is a base creator that keeps the state in a closure and replaces it on each
 * dispatch.
 */
package com.briterio.store

class Middleware {
    class EnhancerFactory(
        private val middlewares: Array<(Store<Any?>, (Action) -> Unit, Action) -> Unit>
    ) : (((Any?, Action) -> Any?, Any?) -> Store<Any?>) -> ((Function2<Any?, Action, Any?>, Any?) -> Store<Any?>) {
        override fun invoke(creator: ((Any?, Action) -> Any?, Any?) -> Store<Any?>): ((Any?, Action) -> Any?, Any?) -> Store<Any?> {
            return { reducer: ((Any?, Action) -> Any?), state: Any? ->
                val storeCreator = creator(reducer, state)
                object : Store<Any?> {
                    // Each middleware wraps the next one; the innermost call reaches the created store.
                    private val dispatch: (Action) -> Unit =
                        middlewares.foldRight(storeCreator as (Action) -> Unit) {
                            // foldRight starts from the last middleware, so for [m1, m2] an action
                            // goes m1, then m2, then the created store; each middleware gets this
                            // enclosing store, so dispatching through it re-enters the whole
                            // chain.
                            middleware: (Store<Any?>, (Action) -> Unit, Action) -> Unit,
                            dispatchFunc: (Action) -> Unit ->
                            { action_: Action -> middleware(this, dispatchFunc, action_) }
                        }

                    override fun invoke(action: Action) = dispatch(action)
                    // State is read from the created store, since middlewares wrap only dispatch.
                    override fun getState(): Any? = storeCreator.getState()
                }
            }
        }
    }

    object SubscriptionReducer : (((Any?, Action) -> Any?, Any?) -> Store<Any?>) {
        override fun invoke(reduce: ((Any?, Action) -> Any?), state: Any?): Store<Any?> {
            // currentState lives in this closure, so each call to invoke yields a separate store
            // with its own state.
            var currentState = state
            val subscribers = arrayListOf<((Any?) -> Unit)>()
            return object : Store<Any?> {
                override fun invoke(action: Action) {
                    currentState = reduce(currentState, action)
                    subscribers.forEach { subscriber: (Any?) -> Unit -> subscriber(currentState) }
                }
                override fun getState(): Any? = currentState
            }
        }
    }
}
