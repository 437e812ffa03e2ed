package com.yahoo.canvass.userprofile.ui.viewmodel;

import com.yahoo.canvass.stream.utils.LoggingUtils;

import d.a.d.e_2;

/**
 * Logs the error. Each value must be a Throwable, or the cast throws.
 */
public final class UserActivityViewModel$LogErrorConsumerL<T> implements e_2<T> {
  public static final UserActivityViewModel$LogErrorConsumerL INSTANCE = new UserActivityViewModel$LogErrorConsumerL();

  @Override
  public final void accept(Object obj) {
    LoggingUtils.logException((Throwable) obj);
  }

  UserActivityViewModel$LogErrorConsumerL() {
  }
}
