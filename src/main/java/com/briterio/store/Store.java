package com.briterio.store;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Holds state of type [S] and allows dispatching actions which modify the state of this store. */
public interface Store<S> extends Function1<Action, Unit> {

  /** Returns the current state of the store. */
  S getState();
}
