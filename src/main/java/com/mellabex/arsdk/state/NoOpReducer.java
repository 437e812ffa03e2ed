/*
 * Acts as a reducer that ignores every action and returns the previous state unchanged.
 */
package com.mellabex.arsdk.state;

public final class NoOpReducer implements Reducer {

  public static final NoOpReducer INSTANCE = new NoOpReducer();

  private NoOpReducer() {
  }

  @Override
  public Object reduce(Object prevState, Describable action) {
    return prevState;
  }
}
