package com.yahoo.apps.yahooapp.entertainment;

import com.yahoo.apps.yahooapp.injection2.EntertainmentRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;

import javax.a.a_2;

// Builds an EntertainmentViewModel from the injected repository providers.
public final class EntertainmentViewModelFactory implements c.b.d_2
{
  private final a_2<EntertainmentRepository> repositoryProvider;
  private final a_2<TopicsManagementRepository> topicsRepositoryProvider;

  public EntertainmentViewModelFactory(a_2<EntertainmentRepository> provider, a_2<TopicsManagementRepository> provider2) {
    this.repositoryProvider = provider;
    this.topicsRepositoryProvider = provider2;
  }

  @Override
  public final Object get()
  {
    // Each call builds a new view model. Its constructor subscribes to both repositories at once,
    // so calling get starts loading.
    return new EntertainmentViewModel(this.repositoryProvider.get(),
        this.topicsRepositoryProvider.get());
  }
}
