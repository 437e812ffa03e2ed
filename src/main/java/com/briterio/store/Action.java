package com.briterio.store;

/** Identifies an action to perform. */
public interface Action {

  final class Empty implements Action {
    /**
     * Shared single instance; the private constructor prevents creating any others.
     */
    public static final Action.Empty INSTANCE = new Action.Empty();

    private Empty() {}
  }
}
