/*
 * Returns a fresh MessageStore on each call; the component wraps it in DoubleCheck so one store is
 * shared, and InstanceHolder keeps a single stateless factory.
 */
package com.yahoo.canvass.stream.store;

import dagger.internal.Factory;

public final class MessageStoreFactory implements Factory {
  @Override
  public final Object get() {
    MessageStore instance =
        new MessageStore();
    return instance;
  }

  public static final class InstanceHolder {
    private static final MessageStoreFactory INSTANCE = new MessageStoreFactory();

    public static MessageStoreFactory getInstance() {
      return INSTANCE;
    }
  }
}
