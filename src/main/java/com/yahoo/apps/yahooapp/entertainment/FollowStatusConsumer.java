package com.yahoo.apps.yahooapp.entertainment;
import io.reactivex.functions.Consumer;


// Passes the received flag on to the view model's loading status.
public final class FollowStatusConsumer<T> implements Consumer
{
  final EntertainmentViewModel viewModel;

  @Override
  public final void accept(Object obj)
  {
    // obj must be a non-null Boolean; null throws NullPointerException on unboxing.
    boolean following = ((Boolean)obj).booleanValue();
    viewModel.loadingStatus.onNext(Boolean.valueOf(following));
    viewModel.loadingStatus.onComplete();
  }

  public FollowStatusConsumer(EntertainmentViewModel viewModel) {
    this.viewModel = viewModel;
  }
}
