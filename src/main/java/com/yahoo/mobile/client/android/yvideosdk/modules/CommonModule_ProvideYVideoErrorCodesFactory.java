package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link YVideoErrorCodes} instances.
 */
public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<YVideoErrorCodes> {
  /**
   * The module that builds error codes from a Context.
   */
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(CommonModule module,
      Provider<Context> contextProvider) {

    this.module = module;

    this.contextProvider = contextProvider;
  }

  @Override
  public final YVideoErrorCodes get() {

    // Builds a fresh YVideoErrorCodes each call. Nothing is cached here.
    return provideInstance(module, contextProvider);
  }

  /**
   * Creates {@link YVideoErrorCodes} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static YVideoErrorCodes provideInstance(CommonModule module,
      Provider<Context> contextProvider) {

    // The Context is fetched from its provider each call, so it follows whatever that provider
    // returns at the time.
    return proxyProvideYVideoErrorCodes(module, contextProvider.get());
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideYVideoErrorCodesFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }

  /**
   * Statically invokes {@link CommonModule#provideYVideoErrorCodes(Context)} method passing
   * dependencies to static context.
   */

  public static YVideoErrorCodes proxyProvideYVideoErrorCodes(CommonModule module, Context context) {

    // A null from provideYVideoErrorCodes throws NullPointerException with this message.
    return checkNotNull(module.provideYVideoErrorCodes(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
