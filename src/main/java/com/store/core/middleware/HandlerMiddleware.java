/*
 * Middleware that defers the rest of the chain by wrapping the next dispatch and the action in a
 * DispatchTask and posting it to the handler. Later middleware and reducers then run when that
 * handler's thread processes the message.
 */
package com.store.core.middleware;

import android.os.Handler;

import com.briterio.store.Action;
import com.briterio.store.Store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/** Posts each dispatch to the given handler instead of running it right away. */
public final class HandlerMiddleware<S> implements Function3<Store<S>, Function1<? super Action, ? extends Unit>, Action, Unit> {
   private final Handler handler;

   @Override
   public final Unit invoke(Store<S> store,
                           Function1<? super Action, ? extends Unit> dispatch,
                           Action action) {
           Intrinsics.checkParameterIsNotNull(store, "store");
           Intrinsics.checkParameterIsNotNull(dispatch, "dispatch");
           Intrinsics.checkParameterIsNotNull(action, "action");
           // invoke returns before the action is applied, so a caller reading state right after
           // dispatching still sees the old state.
           this.handler.post((Runnable)(new DispatchTask(dispatch, action)));
      return Unit.INSTANCE;
   }

   public HandlerMiddleware(Handler handler) {
           Intrinsics.checkParameterIsNotNull(handler, "handler");
         this.handler = handler;
  }
}
