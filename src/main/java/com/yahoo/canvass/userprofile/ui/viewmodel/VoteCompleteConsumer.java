/*
 * Package-private RxJava Consumer that ignores each value it receives; code in this package shares
 * its INSTANCE.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel;

import io.reactivex.functions.Consumer;

final class VoteCompleteConsumer<T> implements Consumer<Object> {
  public static final VoteCompleteConsumer INSTANCE = new VoteCompleteConsumer();

  @Override
  public final void accept(Object obj) {
  }

  VoteCompleteConsumer() {
  }
}
