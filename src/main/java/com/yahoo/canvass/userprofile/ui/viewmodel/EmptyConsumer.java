/*
 * An RxJava Consumer that drops every value it is given; callers share the single INSTANCE.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Consumer;

public final class EmptyConsumer<T> implements Consumer<T> {
  public static final EmptyConsumer INSTANCE = new EmptyConsumer();

  @Override
  public final void accept(Object obj) {
  }

  EmptyConsumer() {
  }
}
