/*
 * RxJava Action whose run does nothing, and INSTANCE is a shared instance with no state.
 */
package com.yahoo.apps.yahooapp.injection2;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action {
  public static final NoOpAction INSTANCE = new NoOpAction();

  NoOpAction() {
  }

  @Override
  public final void run() {
  }
}
