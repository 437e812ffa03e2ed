package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Consumer;

/**
 * Nothing to do here, because onMessageRemoved already ran earlier in the chain.
 */
final class UserActivityViewModel$VoteCompleteConsumer<T> implements Consumer<Object> {
  public static final UserActivityViewModel$VoteCompleteConsumer INSTANCE = new UserActivityViewModel$VoteCompleteConsumer();

  @Override
  public final void accept(Object obj) {
  }

  UserActivityViewModel$VoteCompleteConsumer() {
  }
}
