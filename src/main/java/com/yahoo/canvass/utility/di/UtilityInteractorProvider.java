/*
 * Dagger factory for the UtilityInteractor binding. get takes a UtilityInteractorImpl from the
 * injected provider and returns it typed as the interface.
 */
package com.yahoo.canvass.utility.di;

import com.yahoo.canvass.utility.interactor.UtilityInteractor;
import com.yahoo.canvass.utility.interactor.UtilityInteractorImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityInteractorProvider implements Factory {
  private final UtilityModule utilityModule;
  private final Provider<UtilityInteractorImpl> utilityInteractorProvider;

  @Override
  public final UtilityInteractor get() {
    UtilityInteractorImpl interactor = this.utilityInteractorProvider.get();
    // Preconditions.checkNotNull throws a NullPointerException with this message if the provider
    // yields null, so get never returns null.
    return Preconditions.checkNotNull((UtilityInteractor) interactor, "Cannot return null from a non-@Nullable @Provides method");
  }

  public UtilityInteractorProvider(UtilityModule utilityModule, Provider<UtilityInteractorImpl> utilityInteractorProvider) {
    this.utilityModule = utilityModule;
    this.utilityInteractorProvider = utilityInteractorProvider;
  }
}
