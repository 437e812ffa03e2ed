/*
 * Dagger factory that builds a RemoteConfigFetcher from the remote config API service provider.
 */
package com.yahoo.android.vemodule.remoteconfig;

import dagger.internal.Factory;

import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class RemoteConfigFetcherFactory implements Factory<RemoteConfigFetcher> {
  private final Provider<VERemoteConfigApiService> remoteConfigServiceProvider;

  public RemoteConfigFetcherFactory(Provider<VERemoteConfigApiService> remoteConfigServiceProvider) {
    this.remoteConfigServiceProvider = remoteConfigServiceProvider;
  }

  @Override
  public RemoteConfigFetcher get() {
    // Builds a new fetcher on every call, resolving the service at that moment; VEComponentImpl
    // wraps this factory in DoubleCheck so only one fetcher is made per component.
    return new RemoteConfigFetcher(remoteConfigServiceProvider.get());
  }
}
