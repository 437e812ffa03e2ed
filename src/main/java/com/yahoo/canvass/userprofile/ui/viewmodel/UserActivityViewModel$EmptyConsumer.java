package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Consumer;

/**
 * Discards every value. One stateless shared instance.
 */
public final class UserActivityViewModel$EmptyConsumer<T> implements Consumer<T> {
  public static final UserActivityViewModel$EmptyConsumer INSTANCE = new UserActivityViewModel$EmptyConsumer();

  @Override
  public final void accept(Object obj) {
  }

  UserActivityViewModel$EmptyConsumer() {
  }
}
