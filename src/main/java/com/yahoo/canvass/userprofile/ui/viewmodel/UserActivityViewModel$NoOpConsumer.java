package com.yahoo.canvass.userprofile.ui.viewmodel;

import d.a.d.e_2;

/**
 * Discards every value. One stateless shared instance.
 */
public final class UserActivityViewModel$NoOpConsumer<T> implements e_2<T> {
  public static final UserActivityViewModel$NoOpConsumer INSTANCE = new UserActivityViewModel$NoOpConsumer();

  @Override
  public final void accept(Object obj) {
  }

  UserActivityViewModel$NoOpConsumer() {
  }
}
