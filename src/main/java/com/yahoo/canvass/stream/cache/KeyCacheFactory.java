/*
 * Dagger factory that returns a new, separate KeyCache from each get call. Its single shared
 * instance is created in SingletonHolder's static initializer.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class KeyCacheFactory implements Factory {
  @Override
  public final KeyCache get() {
    return new KeyCache();
  }

  /**
   * Holds the single instance of {@link KeyCacheFactory}.
   */
  public static final class SingletonHolder {
    private static final KeyCacheFactory INSTANCE;

    public static KeyCacheFactory getInstance() {
      return INSTANCE;
    }

    static {
      INSTANCE = new KeyCacheFactory();
    }
  }
}
