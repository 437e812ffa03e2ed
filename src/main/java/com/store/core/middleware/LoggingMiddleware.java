/*
 * Middleware that, when enabled, reads the store's state before and after forwarding an action and
 * writes the action with both states to the Android debug log. When disabled, it only forwards the
 * action.
 */
package com.store.core.middleware;

import android.util.Log;

import com.briterio.store.Action;
import com.briterio.store.Store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class LoggingMiddleware<S> implements Function3<Store<S>, Function1<? super Action, ? extends Unit>, Action, Unit> {
   private final boolean enabled;

   @Override
   public final Unit invoke(Store<S> store,
                           Function1<? super Action, ? extends Unit> dispatch,
                           Action action) {
           Intrinsics.checkParameterIsNotNull(store, "store");
           Intrinsics.checkParameterIsNotNull(dispatch, "dispatch");
           Intrinsics.checkParameterIsNotNull(action, "action");
           if(this.enabled) {
         S before = (S) store.getState();
      dispatch.invoke(action);
            // Read after dispatch returns; if a later middleware defers the action, as
            // HandlerMiddleware does, before and after can show the same state.
            S after = (S) store.getState();
      Log.d("VRMSDK", "Action: " + action + " " + before + " -> " + after);
      } else {
      dispatch.invoke(action);
      }

      return Unit.INSTANCE;
   }

   public LoggingMiddleware(boolean enabled) {
           super();
           this.enabled = enabled;
  }

}
