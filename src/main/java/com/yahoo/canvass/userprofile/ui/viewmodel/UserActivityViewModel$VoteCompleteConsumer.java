package com.yahoo.canvass.userprofile.ui.viewmodel;

import d.a.d.e_2;

/**
 * Nothing to do here, because onMessageRemoved already ran earlier in the chain.
 */
final class UserActivityViewModel$VoteCompleteConsumer<T> implements e_2<Object> {
  public static final UserActivityViewModel$VoteCompleteConsumer INSTANCE = new UserActivityViewModel$VoteCompleteConsumer();

  @Override
  public final void accept(Object obj) {
  }

  UserActivityViewModel$VoteCompleteConsumer() {
  }
}
