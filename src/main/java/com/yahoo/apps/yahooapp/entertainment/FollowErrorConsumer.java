/*
 * Standalone form of the follow-state error callback. It sends false, then completes
 * loadingStatus, and only after that logs the throwable, so loadingStatus is already finished even
 * if logging throws.
 */
package com.yahoo.apps.yahooapp.entertainment;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Consumer;


// Reports false to the view model's loading status and logs the error.
public final class FollowErrorConsumer<T> implements Consumer
{
  final EntertainmentViewModel viewModel;

  @Override
  public final void accept(Object obj)
  {
    Throwable throwable = (Throwable)obj;
    viewModel.loadingStatus.onNext(Boolean.valueOf(false));
    viewModel.loadingStatus.onComplete();
    YCrashManager.logHandledException(throwable);
  }

  public FollowErrorConsumer(EntertainmentViewModel viewModel) {
    this.viewModel = viewModel;
  }
}
