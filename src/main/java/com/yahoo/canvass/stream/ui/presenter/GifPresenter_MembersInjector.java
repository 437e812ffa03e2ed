/*
 * Sets GifPresenter's public interactor field from a StreamApi provider.
 */
package com.yahoo.canvass.stream.ui.presenter;

import dagger.MembersInjector;

import com.yahoo.canvass.stream.api.StreamApi;

import javax.inject.Provider;

public final class GifPresenter_MembersInjector implements MembersInjector<GifPresenter> {
  private final Provider<StreamApi> interactorProvider;

  public GifPresenter_MembersInjector(Provider<StreamApi> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  public static MembersInjector<GifPresenter> create(
      Provider<StreamApi> interactorProvider) {
    return new GifPresenter_MembersInjector(interactorProvider);
  }

  /**
   * Asks the provider on every call, so each injected presenter receives whatever that provider
   * returns at that moment.
   */
  @Override
  public void injectMembers(GifPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
  }

  /**
   * Static so a caller can set the field directly without an injector instance.
   */
  public static void injectInteractor(
      GifPresenter instance, StreamApi interactor) {
    instance.interactor = interactor;
  }
}
