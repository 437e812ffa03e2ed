/*
 * Creates a new AuthorHolder on every get(); sharing comes from the component's DoubleCheck
 * wrapper, while InstanceHolder keeps one stateless factory instance.
 */
package com.yahoo.canvass.stream.store;

import dagger.internal.Factory;

public final class AuthorHolderFactory implements Factory {
  @Override
  public final Object get() {
    AuthorHolder instance =
        new AuthorHolder();
    return instance;
  }

  public static final class InstanceHolder {
    private static final AuthorHolderFactory INSTANCE = new AuthorHolderFactory();

    public static AuthorHolderFactory getInstance() {
      return INSTANCE;
    }
  }
}
