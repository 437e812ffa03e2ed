/*
 * Builds a fully wired StreamPresenter: it constructs one with an Executor, then writes the
 * interactor, user, app config, trending tags presenter and context through
 * StreamPresenter_MembersInjector. Each get call makes a new presenter and asks every provider
 * again.
 */
package com.yahoo.canvass.stream.ui.presenter;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.widget.trendingtags.presenter.TrendingTagsPresenter;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class StreamPresenter_Factory implements Factory<StreamPresenter> {
  /**
   * Supplies the only constructor argument; the other five providers feed fields set after
   * construction.
   */
  private final Provider<Executor> providedThreadPoolProvider;

  private final Provider<StreamApi> interactorProvider;

  private final Provider<CanvassUser> canvassUserProvider;

  private final Provider<ClientAppConfig> appConfigProvider;

  private final Provider<TrendingTagsPresenter> canvassTagsStoreProvider;

  private final Provider<Context> contextProvider;

  public StreamPresenter_Factory(
      Provider<Executor> providedThreadPoolProvider,
      Provider<StreamApi> interactorProvider,
      Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> appConfigProvider,
      Provider<TrendingTagsPresenter> canvassTagsStoreProvider,
      Provider<Context> contextProvider) {
    this.providedThreadPoolProvider = providedThreadPoolProvider;
    this.interactorProvider = interactorProvider;
    this.canvassUserProvider = canvassUserProvider;
    this.appConfigProvider = appConfigProvider;
    this.canvassTagsStoreProvider = canvassTagsStoreProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Fields are assigned only after the constructor returns, in the same order injectMembers uses.
   */
  @Override
  public StreamPresenter get() {
    StreamPresenter instance = newInstance(providedThreadPoolProvider.get());
    StreamPresenter_MembersInjector.injectInteractor(instance, interactorProvider.get());
    StreamPresenter_MembersInjector.injectCanvassUser(instance, canvassUserProvider.get());
    StreamPresenter_MembersInjector.injectAppConfig(instance, appConfigProvider.get());
    // Wrapped in DoubleCheck.lazy, so no TrendingTagsPresenter is made until the presenter calls
    // get on the Lazy, and that first result is then cached for this presenter only.
    StreamPresenter_MembersInjector.injectCanvassTagsStore(
        instance, DoubleCheck.lazy(canvassTagsStoreProvider));
    StreamPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  /**
   * Static factory that only forwards the six providers to the constructor.
   */
  public static StreamPresenter_Factory create(
      Provider<Executor> providedThreadPoolProvider,
      Provider<StreamApi> interactorProvider,
      Provider<CanvassUser> canvassUserProvider,
      Provider<ClientAppConfig> appConfigProvider,
      Provider<TrendingTagsPresenter> canvassTagsStoreProvider,
      Provider<Context> contextProvider) {
    return new StreamPresenter_Factory(
        providedThreadPoolProvider,
        interactorProvider,
        canvassUserProvider,
        appConfigProvider,
        canvassTagsStoreProvider,
        contextProvider);
  }

  /**
   * Handles construction alone; callers using it directly must inject the fields themselves.
   */
  public static StreamPresenter newInstance(Executor providedThreadPool) {
    return new StreamPresenter(providedThreadPool);
  }
}
