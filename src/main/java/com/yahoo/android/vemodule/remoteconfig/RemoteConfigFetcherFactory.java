package com.yahoo.android.vemodule.remoteconfig;

import c.b.Factory;

import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;

import javax.a.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class RemoteConfigFetcherFactory implements Factory<RemoteConfigFetcher> {
  private final Provider<VERemoteConfigApiService> remoteConfigServiceProvider;

  public RemoteConfigFetcherFactory(Provider<VERemoteConfigApiService> remoteConfigServiceProvider) {
    this.remoteConfigServiceProvider = remoteConfigServiceProvider;
  }

  @Override
  public RemoteConfigFetcher get() {
    // Each call builds a new fetcher and takes a service from the provider at that time.
    return new RemoteConfigFetcher(remoteConfigServiceProvider.get());
  }
}
