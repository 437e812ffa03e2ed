/*
 * Consumer that ignores every value; prefetchCategory subscribes with it so that only errors are
 * acted on.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Consumer;

public final class NoOpConsumer<T> implements Consumer<T> {
  public static final NoOpConsumer INSTANCE = new NoOpConsumer();

  @Override
  public final void accept(Object obj) {
  }

  NoOpConsumer() {
  }
}
