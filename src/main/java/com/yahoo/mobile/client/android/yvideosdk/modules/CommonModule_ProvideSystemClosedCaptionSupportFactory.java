package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;

/**
 * A {@link Factory} of {@link YSystemClosedCaptionSupport} instances.
 */
public final class CommonModule_ProvideSystemClosedCaptionSupportFactory implements Factory<YSystemClosedCaptionSupport> {
  /**
   * The module that builds closed-caption support.
   */
  private final CommonModule module;

  public CommonModule_ProvideSystemClosedCaptionSupportFactory(CommonModule module) {

    this.module = module;
  }

  @Override
  public final YSystemClosedCaptionSupport get() {

    // Each call creates a separate YSystemClosedCaptionSupport. Nothing is cached here.
    return provideInstance(module);
  }

  /**
   * Creates {@link YSystemClosedCaptionSupport} instance based on supplied {@link CommonModule} and
   * injectable dependencies.
   */

  public static YSystemClosedCaptionSupport provideInstance(CommonModule module) {

    return proxyProvideSystemClosedCaptionSupport(module);
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideSystemClosedCaptionSupportFactory create(CommonModule module) {
    return new CommonModule_ProvideSystemClosedCaptionSupportFactory(module);
  }

  /**
   * Statically invokes {@link CommonModule#provideSystemClosedCaptionSupport()} method passing
   * dependencies to static context.
   */

  public static YSystemClosedCaptionSupport proxyProvideSystemClosedCaptionSupport(
      CommonModule module) {

    // A null from the module throws NullPointerException with this message. The module always
    // constructs a new object.
    return checkNotNull(module.provideSystemClosedCaptionSupport(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
