/*
 * Each get call reads both providers once, repository first, and builds a separate
 * EntertainmentViewModel. That view model starts its article and topic subscriptions as soon as it
 * is constructed.
 */
package com.yahoo.apps.yahooapp.entertainment;

import com.yahoo.apps.yahooapp.injection2.EntertainmentRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import dagger.internal.Factory;
import javax.inject.Provider;


// Builds an EntertainmentViewModel from the injected repository providers.
public final class EntertainmentViewModelFactory implements Factory
{
  private final Provider<EntertainmentRepository> repositoryProvider;
  private final Provider<TopicsManagementRepository> topicsRepositoryProvider;

  /**
   * provider feeds the EntertainmentRepository argument and provider2 the
   * TopicsManagementRepository one. get passes them in the constructor's order.
   */
  public EntertainmentViewModelFactory(Provider<EntertainmentRepository> provider, Provider<TopicsManagementRepository> provider2) {
    this.repositoryProvider = provider;
    this.topicsRepositoryProvider = provider2;
  }

  @Override
  public final Object get()
  {
    return new EntertainmentViewModel(this.repositoryProvider.get(),
        this.topicsRepositoryProvider.get());
  }
}
