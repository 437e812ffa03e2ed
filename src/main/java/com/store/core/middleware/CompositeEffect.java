/*
 * Middleware that forwards each action down the chain first, then reads the store's state once and
 * runs each effect in array order. Each effect gets the action, that state and the store as its
 * dispatcher, so it can dispatch further actions back through the whole store.
 */
package com.store.core.middleware;

import com.briterio.store.Action;
import com.briterio.store.Store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/** Passes the action on, then runs every effect with the resulting state. */
public final class CompositeEffect<S> implements Function3<Store<S>, Function1<? super Action, ? extends Unit>, Action, Unit> {
   private final Effect<S>[] effects;

   @Override
   public final Unit invoke(Store<S> store,
                           Function1<? super Action, ? extends Unit> nextDispatch,
                           Action action) {
           Intrinsics.checkParameterIsNotNull(store, "store");
           Intrinsics.checkParameterIsNotNull(nextDispatch, "nextDispatch");
           Intrinsics.checkParameterIsNotNull(action, "action");
           nextDispatch.invoke(action);
           // Read once after nextDispatch returns, so every effect sees the post-action state and
           // all of them get the same snapshot, even if an earlier effect dispatches and changes
           // the store.
           S state = (S) store.getState();
         Effect<S>[] effects = this.effects;
         for (Effect<S> effect : effects) {
       effect.perform(action, state, store);
         }
      return Unit.INSTANCE;
   }

   public CompositeEffect(Effect<S>... creators) {
           Intrinsics.checkParameterIsNotNull(creators, "creators");
         this.effects = creators;
  }

  public interface Effect<S> {
          void perform(Action action, S state, Function1<? super Action, Unit> dispatch);
  }


}
