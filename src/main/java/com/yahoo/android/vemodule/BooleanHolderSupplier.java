/*
 * Dagger factory kept as one shared instance; each get() returns a new BooleanHolder whose value
 * starts false.
 */
package com.yahoo.android.vemodule;

public final class BooleanHolderSupplier implements dagger.internal.Factory {

  private static final BooleanHolderSupplier instance = new BooleanHolderSupplier();

  public static BooleanHolderSupplier getInstance() {
    return instance;
  }

  @Override public Object get() {
    return new BooleanHolder();
  }
}
