package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;

/**
 * A {@link Factory} of {@link FragmentManager} instances.
 */
public final class LightboxModule_FragmentManagerFactory implements Factory<FragmentManager> {
  /**
   * The module holding the lightbox activity.
   */
  private final LightboxModule module;

  public LightboxModule_FragmentManagerFactory(LightboxModule module) {

    this.module = module;
  }

  @Override
  public final FragmentManager get() {

    // Asks the activity for its support fragment manager on each call. Nothing is cached here.
    return provideInstance(module);
  }

  /**
   * Creates {@link FragmentManager} instance based on supplied {@link LightboxModule} and injectable
   * dependencies.
   */

  public static FragmentManager provideInstance(LightboxModule module) {

    return proxyFragmentManager(module);
  }

  /**
   * Creates a new factory.
   */
  public static LightboxModule_FragmentManagerFactory create(LightboxModule module) {
    return new LightboxModule_FragmentManagerFactory(module);
  }

  /**
   * Statically invokes {@link LightboxModule#fragmentManager()} method passing dependencies to static
   * context.
   */

  public static FragmentManager proxyFragmentManager(LightboxModule module) {

    // A null fragment manager throws NullPointerException with this message instead of being
    // injected.
    return checkNotNull(module.fragmentManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
