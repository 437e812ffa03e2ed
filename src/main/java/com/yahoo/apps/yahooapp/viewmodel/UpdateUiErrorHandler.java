/*
 * Error-side RxJava consumer. On a Throwable it still refreshes the home UI, then reports the
 * error to the crash manager as handled.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public final class UpdateUiErrorHandler<T> implements Consumer {
  final HomeViewModel homeViewModel;

  final ArrayList firstList;

  final ArrayList secondList;

  @Override
  public final void accept(Object param1T) {
    Throwable th = (Throwable)param1T;
    // The UI is updated before the error is logged, so the status flag is set even if logging
    // throws.
    HomeViewModel.updateUI(homeViewModel);
    YCrashManager.logHandledException(th);
  }

  public UpdateUiErrorHandler(HomeViewModel homeViewModel, ArrayList firstList, ArrayList secondList) {
    this.homeViewModel = homeViewModel;
    this.firstList = firstList;
    this.secondList = secondList;
  }
}
