package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

/**
 * A {@link Factory} of {@link MediaItemDelegate} instances.
 */
public final class CommonModule_ProvideMediaItemDelegateFactory implements Factory<MediaItemDelegate> {
  /**
   * The module that builds the delegate.
   */
  private final CommonModule module;

  public CommonModule_ProvideMediaItemDelegateFactory(CommonModule module) {

    this.module = module;
  }

  @Override
  public final MediaItemDelegate get() {

    // A new SapiMediaItemDelegate is made per call. Callers that need one shared delegate must
    // keep their own reference.
    return provideInstance(module);
  }

  /**
   * Creates {@link MediaItemDelegate} instance based on supplied {@link CommonModule} and injectable
   * dependencies.
   */

  public static MediaItemDelegate provideInstance(CommonModule module) {

    return proxyProvideMediaItemDelegate(module);
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideMediaItemDelegateFactory create(CommonModule module) {
    return new CommonModule_ProvideMediaItemDelegateFactory(module);
  }

  /**
   * Statically invokes {@link CommonModule#provideMediaItemDelegate()} method passing dependencies to
   * static context.
   */

  public static MediaItemDelegate proxyProvideMediaItemDelegate(CommonModule module) {

    // Rejects null with NullPointerException. provideMediaItemDelegate always returns a new
    // object, so this cannot fire as the module stands.
    return checkNotNull(module.provideMediaItemDelegate(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
