/*
 * Dagger factory that builds a new VideoHomePresenter on each get call from the fragment and the
 * view-model factory its providers supply.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.ViewModelProvider;

import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoHomePresenterProvider implements Factory<VideoHomePresenter> {
  private final Provider<VideoTabFragment> fragmentProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public VideoHomePresenterProvider(
      Provider<VideoTabFragment> fragmentProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public VideoHomePresenter get() {
    // Building a presenter registers a LiveData observer, so each get call adds another observer
    // tied to the fragment's lifecycle.
    VideoHomePresenter instance =
        new VideoHomePresenter(fragmentProvider.get(), viewModelFactoryProvider.get());
    return instance;
  }
}
