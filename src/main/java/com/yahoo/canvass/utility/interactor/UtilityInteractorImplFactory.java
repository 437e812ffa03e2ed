/*
 * Dagger factory that builds a new UtilityInteractorImpl on each get call and fills its canvassApi
 * and canvassUser fields from the two injected providers.
 */
package com.yahoo.canvass.utility.interactor;

import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.service.CanvassApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UtilityInteractorImplFactory implements Factory {
  private final Provider<CanvassApi> canvassApiProvider;
  private final Provider<CanvassUser> canvassUserProvider;

  @Override
  public final UtilityInteractorImpl get() {
    UtilityInteractorImpl interactor = new UtilityInteractorImpl();
    // Both fields are set before the instance is returned, so verifyLoggedInUser can use them;
    // whether instances are shared depends on each provider.
    interactor.canvassApi = this.canvassApiProvider.get();
    interactor.canvassUser = this.canvassUserProvider.get();
    return interactor;
  }

  public UtilityInteractorImplFactory(Provider<CanvassApi> canvassApiProvider, Provider<CanvassUser> canvassUserProvider) {
    this.canvassApiProvider = canvassApiProvider;
    this.canvassUserProvider = canvassUserProvider;
  }
}
