/*
 * Supplies ConnectionManager instances to Dagger from a Provider of ConnectivityManager. get()
 * delegates to provideInstance, which asks the provider each time and so builds a new
 * ConnectionManager on every call. newConnectionManager skips the provider when the caller already
 * has a ConnectivityManager.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionManager_Factory implements Factory<ConnectionManager> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public ConnectionManager_Factory(Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public final ConnectionManager get() {
    return provideInstance(connectivityManagerProvider);
  }

  public static ConnectionManager provideInstance(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectionManager(connectivityManagerProvider.get());
  }

  public static ConnectionManager_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    // Only stores the provider; nothing is requested from it until get() runs.
    return new ConnectionManager_Factory(connectivityManagerProvider);
  }

  public static ConnectionManager newConnectionManager(ConnectivityManager connectivityManager) {
    return new ConnectionManager(connectivityManager);
  }
}
