/*
 * Dagger factory that builds AutoPlayManagerRegistry through its no-argument constructor.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import dagger.internal.Factory;

public final class AutoPlayManagerRegistry_Factory implements Factory<AutoPlayManagerRegistry> {
  /**
   * One shared factory serves every create call, yet get and provideInstance still return a new
   * registry on each call.
   */
  private static final AutoPlayManagerRegistry_Factory INSTANCE = new AutoPlayManagerRegistry_Factory();

  @Override
  public AutoPlayManagerRegistry get() {
    return provideInstance();
  }

  public static AutoPlayManagerRegistry provideInstance() {
    return new AutoPlayManagerRegistry();
  }

  public static AutoPlayManagerRegistry_Factory create() {
    return INSTANCE;
  }

  public static AutoPlayManagerRegistry newAutoPlayManagerRegistry() {
    return new AutoPlayManagerRegistry();
  }
}
