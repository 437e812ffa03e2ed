/*
 * Dagger factory that builds a LightboxModel from six providers. get() calls provideInstance,
 * which pulls one value from each provider and passes them to a new model in constructor order.
 * create wraps providers in a factory, and newLightboxModel builds a model straight from plain
 * values. Nothing is cached here, so each get() constructs a new model, and its constructor may
 * start network requests.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModel_Factory implements Factory<LightboxModel> {
  /**
   * There is one provider per constructor argument, and provideInstance hands their values over by
   * position, so each must line up with the matching LightboxModel parameter.
   */
  private final Provider<SapiMediaItem> seedMediaItemProvider;

  private final Provider<YVideoToolbox> seedToolboxProvider;

  private final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  private final Provider<String> lightboxVideosModeProvider;

  /**
   * The model casts this delegate to SapiMediaItemDelegate, so any other implementation throws
   * ClassCastException at construction.
   */
  private final Provider<MediaItemDelegate> sapiMediaItemDelegateProvider;

  private final Provider<List<String>> videoUUIDListProvider;

  public LightboxModel_Factory(Provider<SapiMediaItem> seedMediaItemProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    this.seedMediaItemProvider = seedMediaItemProvider;
    this.seedToolboxProvider = seedToolboxProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxVideosModeProvider = lightboxVideosModeProvider;
    this.sapiMediaItemDelegateProvider = sapiMediaItemDelegateProvider;
    this.videoUUIDListProvider = videoUUIDListProvider;
  }

  @Override
  public final LightboxModel get() {
    // Each call asks every provider again, so the values are resolved when the model is created,
    // not when the factory is.
    return provideInstance(seedMediaItemProvider, seedToolboxProvider, lightboxVideoFactoryProvider, lightboxVideosModeProvider, sapiMediaItemDelegateProvider, videoUUIDListProvider);
  }

  public static LightboxModel provideInstance(Provider<SapiMediaItem> seedMediaItemProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    // A null seed or toolbox from its provider sends the model to the UUID-list path; a null list
    // as well means nothing is loaded.
    return new LightboxModel(seedMediaItemProvider.get(), seedToolboxProvider.get(), lightboxVideoFactoryProvider.get(), lightboxVideosModeProvider.get(), sapiMediaItemDelegateProvider.get(), videoUUIDListProvider.get());
  }

  public static LightboxModel_Factory create(Provider<SapiMediaItem> seedMediaItemProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    return new LightboxModel_Factory(seedMediaItemProvider, seedToolboxProvider, lightboxVideoFactoryProvider, lightboxVideosModeProvider, sapiMediaItemDelegateProvider, videoUUIDListProvider);
  }

  /**
   * Lets callers that already hold the values skip providers entirely.
   */
  public static LightboxModel newLightboxModel(SapiMediaItem seedMediaItem,
      YVideoToolbox seedToolbox, LightboxVideoFactory lightboxVideoFactory, String mode,
      MediaItemDelegate mediaItemDelegate, List<String> videoUUiDList) {
    return new LightboxModel(seedMediaItem, seedToolbox, lightboxVideoFactory, mode, mediaItemDelegate, videoUUiDList);
  }
}
