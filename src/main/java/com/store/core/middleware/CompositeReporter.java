/*
 * Middleware that forwards each action down the chain, then reads the resulting state once and
 * passes the action with that state to each reporter in array order. Reporters get no dispatcher,
 * so they can only observe, and with no reporters the class just forwards the action.
 */
package com.store.core.middleware;

import com.briterio.store.Action;
import com.briterio.store.Store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/** Passes the action on, then hands the action and the resulting state to every reporter. */
public final class CompositeReporter<S> implements Function3<Store<S>, Function1<? super Action, ? extends Unit>, Action, Unit> {
   private final Reporter<S>[] reporters;

   @Override
   public final Unit invoke(Store<S> store,
                           Function1<? super Action, ? extends Unit> nextDispatch,
                           Action action) {
           Intrinsics.checkParameterIsNotNull(store, "store");
           Intrinsics.checkParameterIsNotNull(nextDispatch, "nextDispatch");
           Intrinsics.checkParameterIsNotNull(action, "action");
           nextDispatch.invoke(action);
           // Taken after nextDispatch returns, so reporters see the state after the action, and
           // all of them share this single read.
           S state = (S) store.getState();
         Reporter<S>[] reporters = this.reporters;
         for (Reporter<S> reporter : reporters) {
       reporter.report(action, state);
         }
      return Unit.INSTANCE;
   }

   public CompositeReporter(Reporter<S>... reporters) {
           Intrinsics.checkParameterIsNotNull(reporters, "reporters");
         this.reporters = reporters;
  }

  public interface Reporter<S> {
        void report(Action action, S state);
  }
}
