/*
 * Runnable that holds a dispatch function and an action and, when run, passes the action to that
 * function.
 */
package com.store.core.middleware;

import com.briterio.store.Action;

import kotlin.jvm.functions.Function1;

final class DispatchTask implements Runnable {
   final Function1 dispatch;
   final Action action;

   @Override
   public final void run() {
      this.dispatch.invoke(this.action);
   }

   DispatchTask(Function1 dispatch, Action action) {
           super();
           this.dispatch = dispatch;
           this.action = action;
  }
}
