/*
 * Presenter holding a disposable container and a public stream source that is assigned after
 * construction. Building one also hands the given executor to RxSchedulers.setExecutor.
 */
package com.yahoo.canvass.widget.carousel.ui.di;

import com.yahoo.canvass.stream.api.StreamApi;
import com.yahoo.canvass.stream.utils.rx.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.Executor;

public final class CarouselPresenter {
  public static final Companion COMPANION = new Companion();
  public StreamApi streamSource;
  private final CompositeDisposable disposables;

  public CarouselPresenter(Executor providedThreadPool) {
    disposables = new CompositeDisposable();
    RxSchedulers.setExecutor(providedThreadPool);
  }

  public static final class Companion {
    private Companion() {}
  }
}
