/*
 * Dagger factory whose get builds a new CanvassParamsCache on every call; the one factory instance
 * is held in SingletonHolder.
 */
package com.yahoo.canvass.stream.cache;

import dagger.internal.Factory;

public final class CanvassParamsCacheFactory implements Factory {
  @Override
  public final CanvassParamsCache get() {
    return new CanvassParamsCache();
  }

  public static final class SingletonHolder {
    private static final CanvassParamsCacheFactory INSTANCE = new CanvassParamsCacheFactory();

    public static CanvassParamsCacheFactory getInstance() {
      return INSTANCE;
    }
  }
}
