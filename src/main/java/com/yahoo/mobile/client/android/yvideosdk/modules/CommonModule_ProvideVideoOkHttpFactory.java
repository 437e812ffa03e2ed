package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

/**
 * A {@link Factory} of {@link YVideoOkHttp} instances.
 */
public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<YVideoOkHttp> {
  /**
   * The module that builds the HTTP wrapper.
   */
  private final CommonModule module;

  public CommonModule_ProvideVideoOkHttpFactory(CommonModule module) {

    this.module = module;
  }

  @Override
  public final YVideoOkHttp get() {

    // A new YVideoOkHttp is made per call. Callers that expect one shared client must hold the
    // instance themselves.
    return provideInstance(module);
  }

  /**
   * Creates {@link YVideoOkHttp} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static YVideoOkHttp provideInstance(CommonModule module) {

    return proxyProvideVideoOkHttp(module);
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideVideoOkHttpFactory create(CommonModule module) {
    return new CommonModule_ProvideVideoOkHttpFactory(module);
  }

  /**
   * Statically invokes {@link CommonModule#provideVideoOkHttp()} method passing dependencies to static
   * context.
   */

  public static YVideoOkHttp proxyProvideVideoOkHttp(CommonModule module) {

    // A null from the module throws NullPointerException instead of being injected.
    return checkNotNull(module.provideVideoOkHttp(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
