package com.yahoo.canvass.utility.interactor;

import io.reactivex.disposables.Disposable;

/**
 * The caller owns the returned Disposable and disposes it to cancel the lookup.
 */
public interface UtilityInteractor {

  /**
   * Looks up the logged in user and updates the verification status.
   *
   * @return a disposable object
   */
  Disposable verifyLoggedInUser();

}
