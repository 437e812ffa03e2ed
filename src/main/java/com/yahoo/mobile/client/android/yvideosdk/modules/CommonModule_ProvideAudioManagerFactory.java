package com.yahoo.mobile.client.android.yvideosdk.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import dagger.internal.Factory;

import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;

import javax.inject.Provider;

/**
 * A {@link Factory} of {@link YAudioManager} instances.
 */
public final class CommonModule_ProvideAudioManagerFactory implements Factory<YAudioManager> {
  /**
   * The module whose provideAudioManager builds each instance.
   */
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAudioManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {

    this.module = module;

    this.contextProvider = contextProvider;
  }

  @Override
  public final YAudioManager get() {

    // Builds a new YAudioManager on every call. Nothing is cached here.
    return provideInstance(module, contextProvider);
  }

  /**
   * Creates {@link YAudioManager} instance based on supplied
   * {@link com.yahoo.mobile.client.android.yvideosdk.modules.CommonModule} and injectable
   * dependencies.
   */

  public static YAudioManager provideInstance(CommonModule module,
      Provider<Context> contextProvider) {

    // The Context is taken from its provider on each call, not once when the factory is
    // constructed.
    return proxyProvideAudioManager(module, contextProvider.get());
  }

  /**
   * Creates a new factory.
   */
  public static CommonModule_ProvideAudioManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideAudioManagerFactory(module, contextProvider);
  }

  /**
   * Statically invokes {@link CommonModule#provideAudioManager(Context)} method passing dependencies to
   * static context.
   */

  public static YAudioManager proxyProvideAudioManager(CommonModule module, Context context) {

    // A null from provideAudioManager throws NullPointerException with this message. It never
    // reaches the injection site.
    return checkNotNull(module.provideAudioManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
