/*
 * RxJava consumer that ignores the emitted value and calls HomeViewModel.updateUI on the view
 * model it holds.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public final class UpdateUiAction<T> implements Consumer {
  final HomeViewModel homeViewModel;

  final ArrayList firstList;

  final ArrayList secondList;

  @Override
  public final void accept(Object param1T) {
    // updateUI uses setValue, so this consumer must be invoked on the main thread.
    HomeViewModel.updateUI(homeViewModel);
  }

  public UpdateUiAction(HomeViewModel homeViewModel, ArrayList firstList, ArrayList secondList) {
    this.homeViewModel = homeViewModel;
    this.firstList = firstList;
    this.secondList = secondList;
  }
}
