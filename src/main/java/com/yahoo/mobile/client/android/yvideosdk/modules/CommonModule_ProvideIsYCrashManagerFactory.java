package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

/**
 * A {@link Factory} of {@link Boolean} instances.
 */
public final class CommonModule_ProvideIsYCrashManagerFactory implements Factory<Boolean> {
  /**
   * The module whose classpath probe answers this.
   */
  private final CommonModule module;

  public CommonModule_ProvideIsYCrashManagerFactory(CommonModule module) {

    this.module = module;
  }

  @Override
  public final Boolean get() {

    // Boxes the primitive result. Each call repeats the class lookup.
    return provideInstance(module);
  }

  /**
   * Creates {@link Boolean} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static Boolean provideInstance(CommonModule module) {

    return proxyProvideIsYCrashManager(module);
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideIsYCrashManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideIsYCrashManagerFactory(module);
  }

  /**
   * Statically invokes {@link CommonModule#provideIsYCrashManager()} method passing dependencies to
   * static context.
   */

  public static boolean proxyProvideIsYCrashManager(CommonModule module) {

    // No null check is needed because the module returns a primitive boolean.
    return module.provideIsYCrashManager();
  }
}
