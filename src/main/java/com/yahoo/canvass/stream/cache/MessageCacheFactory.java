/*
 * Dagger factory producing a new MessageCache on each get call, with one shared factory instance
 * kept in SingletonHolder.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class MessageCacheFactory implements Factory {
  @Override
  public final MessageCache get() {
    return new MessageCache();
  }

  public static final class SingletonHolder {
    private static final MessageCacheFactory INSTANCE = new MessageCacheFactory();

    public static MessageCacheFactory getInstance() {
      return INSTANCE;
    }
  }
}
