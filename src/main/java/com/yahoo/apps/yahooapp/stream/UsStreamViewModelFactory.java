package com.yahoo.apps.yahooapp.stream;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.model.remote.service.ContentApiService;
import com.yahoo.apps.yahooapp.repository.StreamRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import c.b.d_2;

import javax.a.a_2;

/**
 * Builds a new UsStreamViewModel on every get(). All five providers are read at that moment, in
 * the order the constructor takes them.
 */
public final class UsStreamViewModelFactory implements d_2 {
  private final a_2<ContentApiService> serviceProvider;
  private final a_2<AppConfig> configProvider;
  private final a_2<Context> contextProvider;
  private final a_2<StreamRepository> repositoryProvider;
  private final a_2<YahooAccountManager> accountProvider;

  @Override
  public final Object get() {
    // The arguments follow the constructor order: service, config, context, repository, account
    // manager.
    return new UsStreamViewModel(serviceProvider.get(), configProvider.get(), contextProvider.get(), repositoryProvider.get(), accountProvider.get());
  }

  public UsStreamViewModelFactory(a_2<ContentApiService> serviceProvider, a_2<AppConfig> configProvider, a_2<Context> contextProvider, a_2<StreamRepository> repositoryProvider, a_2<YahooAccountManager> accountProvider) {
    this.serviceProvider = serviceProvider;
    this.configProvider = configProvider;
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
    this.accountProvider = accountProvider;
  }
}
