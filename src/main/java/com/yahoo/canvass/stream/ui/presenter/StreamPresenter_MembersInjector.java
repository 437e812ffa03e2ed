/*
 * Fills StreamPresenter's injected fields on an instance that already exists. injectMembers pulls
 * one value from each provider and passes it to a static setter that writes the field directly.
 * StreamPresenter_Factory calls these same setters after constructing a presenter, so both paths
 * produce the same wiring.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenter;

import javax.inject.Provider;

public final class StreamPresenter_MembersInjector implements MembersInjector<StreamPresenter> {
  private final Provider<StreamApi> interactorProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  private final Provider<ClientAppConfig> appConfigProvider;

  private final Provider<TrendingTagsPresenter> canvassTagsStoreProvider;

  private final Provider<Context> contextProvider;

  public StreamPresenter_MembersInjector(
      Provider<StreamApi> interactorProvider,
      Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> appConfigProvider,
      Provider<TrendingTagsPresenter> canvassTagsStoreProvider,
      Provider<Context> contextProvider) {
    this.interactorProvider = interactorProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.appConfigProvider = appConfigProvider;
    this.canvassTagsStoreProvider = canvassTagsStoreProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<StreamPresenter> create(
      Provider<StreamApi> interactorProvider,
      Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> appConfigProvider,
      Provider<TrendingTagsPresenter> canvassTagsStoreProvider,
      Provider<Context> contextProvider) {
    return new StreamPresenter_MembersInjector(
        interactorProvider,
        canvassUserProvider,
        appConfigProvider,
        canvassTagsStoreProvider,
        contextProvider);
  }

  /**
   * Every call asks each provider again, so whether two presenters share an interactor, user or
   * config depends on how those providers are scoped.
   */
  @Override
  public void injectMembers(StreamPresenter instance) {
    injectInteractor(instance, interactorProvider.get());
    injectCanvassUser(instance, canvassUserProvider.get());
    injectAppConfig(instance, appConfigProvider.get());
    // Each call builds a new Lazy, so the trending tags presenter is created at most once per
    // injected presenter, on its first get, and the double check keeps that true if several
    // threads call get together.
    injectCanvassTagsStore(instance, DoubleCheck.lazy(canvassTagsStoreProvider));
    injectContext(instance, contextProvider.get());
  }

  /**
   * The static setters assign without null checks; any value, null included, lands in the field as
   * given.
   */
  public static void injectInteractor(
      StreamPresenter instance, StreamApi interactor) {
    instance.interactor = interactor;
  }

  public static void injectCanvassUser(
      StreamPresenter instance, CanvassUser canvassUser) {
    instance.canvassUser = canvassUser;
  }

  public static void injectAppConfig(
      StreamPresenter instance, ClientAppConfig appConfig) {
    instance.appConfig = appConfig;
  }

  /**
   * Stores the Lazy itself, not a TrendingTagsPresenter, so StreamPresenter must call get on it to
   * obtain one.
   */
  public static void injectCanvassTagsStore(
      StreamPresenter instance, Lazy<TrendingTagsPresenter> canvassTagsStore) {
    instance.canvassTagsStore = canvassTagsStore;
  }

  public static void injectContext(
      StreamPresenter instance, Context context) {
    instance.context = context;
  }
}
