package com.yahoo.canvass.utility.interactor;

import com.yahoo.canvass.stream.utils.VerificationStatus;

import io.reactivex.functions.Consumer;

/**
 * Marks the user as unverified when the user lookup fails.
 */
final class UnverifiedHandler<T> implements Consumer<Throwable> {
  /**
   * It is stateless, so one shared instance serves every subscription.
   */
  public static final UnverifiedHandler INSTANCE = new UnverifiedHandler();

  /**
   * The error itself is ignored, so every failure type leads to UNVERIFIED.
   */
  @Override
  public final void accept(Throwable error) {
    VerificationStatus.setStatus(VerificationStatus.AuthStatus.UNVERIFIED);
  }
}
