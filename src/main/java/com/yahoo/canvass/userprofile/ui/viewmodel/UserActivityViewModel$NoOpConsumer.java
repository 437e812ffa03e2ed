package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Consumer;

/**
 * Discards every value. One stateless shared instance.
 */
public final class UserActivityViewModel$NoOpConsumer<T> implements Consumer<T> {
  public static final UserActivityViewModel$NoOpConsumer INSTANCE = new UserActivityViewModel$NoOpConsumer();

  @Override
  public final void accept(Object obj) {
  }

  UserActivityViewModel$NoOpConsumer() {
  }
}
