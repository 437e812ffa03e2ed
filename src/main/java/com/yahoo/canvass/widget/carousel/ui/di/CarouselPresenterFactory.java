/*
 * Dagger factory that builds a new presenter on every get call. It passes the provided executor to
 * the constructor, then fills the public stream source field.
 */
package com.yahoo.canvass.widget.carousel.ui.di;

import com.yahoo.canvass.stream.api.StreamApi;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class CarouselPresenterFactory implements Factory<CarouselPresenter> {
  private final Provider<Executor> executorProvider;
  private final Provider<StreamApi> streamSourceProvider;

  public CarouselPresenterFactory(Provider<Executor> paramProvider, Provider<StreamApi> paramProvider1) {
    executorProvider = paramProvider;
    streamSourceProvider = paramProvider1;
  }

  @Override
  public final CarouselPresenter get() {
    CarouselPresenter carouselPresenter = new CarouselPresenter(executorProvider.get());
    // The stream source is set only after construction, so the constructor cannot use it.
    carouselPresenter.streamSource = streamSourceProvider.get();
    return carouselPresenter;
  }
}
