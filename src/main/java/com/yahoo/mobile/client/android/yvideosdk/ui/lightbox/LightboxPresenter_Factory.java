/*
 * Dagger factory for LightboxPresenter. get() pulls a model and a view from their providers and
 * constructs a new presenter on every call. create builds the factory from providers, and
 * newLightboxPresenter takes ready values.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxPresenter_Factory implements Factory<LightboxPresenter> {
  /**
   * Both providers are read only when get() runs, never at factory creation.
   */
  private final Provider<LightboxModel> modelProvider;

  private final Provider<LightboxView> viewProvider;

  public LightboxPresenter_Factory(Provider<LightboxModel> modelProvider,
      Provider<LightboxView> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public final LightboxPresenter get() {
    return provideInstance(modelProvider, viewProvider);
  }

  public static LightboxPresenter provideInstance(Provider<LightboxModel> modelProvider,
      Provider<LightboxView> viewProvider) {
    // The model is fetched before the view, matching the constructor's argument order.
    return new LightboxPresenter(modelProvider.get(), viewProvider.get());
  }

  public static LightboxPresenter_Factory create(Provider<LightboxModel> modelProvider,
      Provider<LightboxView> viewProvider) {
    return new LightboxPresenter_Factory(modelProvider, viewProvider);
  }

  public static LightboxPresenter newLightboxPresenter(LightboxModel model, LightboxView view) {
    return new LightboxPresenter(model, view);
  }
}
