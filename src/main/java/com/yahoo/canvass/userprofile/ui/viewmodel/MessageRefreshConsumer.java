/*
 * Consumer that ignores the emitted value and tells the captured view model to refresh for the
 * message given at construction, so each instance is bound to one message.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.data.entity.message.Message;

import io.reactivex.functions.Consumer;

public final class MessageRefreshConsumer<T> implements Consumer<T> {
  final UserActivityViewModel viewModel;
  final Message message;

  @Override
  public final void accept(Object obj) {
    this.viewModel.onMessageUpdated(this.message);
  }

  public MessageRefreshConsumer(UserActivityViewModel userActivityViewModel,
      Message message) {
    this.viewModel = userActivityViewModel;
    this.message = message;
  }
}
