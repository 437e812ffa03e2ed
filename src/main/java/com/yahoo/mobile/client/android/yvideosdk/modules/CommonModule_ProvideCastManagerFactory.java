package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;

/**
 * A {@link Factory} of {@link CastManager} instances.
 */
public final class CommonModule_ProvideCastManagerFactory implements Factory<CastManager> {
  /**
   * The module whose provideCastManager supplies the instance.
   */
  private final CommonModule module;

  public CommonModule_ProvideCastManagerFactory(CommonModule module) {

    this.module = module;
  }

  @Override
  public final CastManager get() {

    // There is no caching here. Sharing comes only from CastManager.getInstance inside the module.
    return provideInstance(module);
  }

  /**
   * Creates {@link CastManager} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static CastManager provideInstance(CommonModule module) {

    return proxyProvideCastManager(module);
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideCastManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideCastManagerFactory(module);
  }

  /**
   * Statically invokes {@link CommonModule#provideCastManager()} method passing dependencies to static
   * context.
   */

  public static CastManager proxyProvideCastManager(CommonModule module) {

    // A null from provideCastManager throws NullPointerException instead of being injected.
    return checkNotNull(module.provideCastManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
