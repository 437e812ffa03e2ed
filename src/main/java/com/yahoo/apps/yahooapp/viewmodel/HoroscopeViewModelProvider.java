/*
 * Dagger factory that builds a new HoroscopeViewModel on each get call. It uses a horoscope
 * repository, an account manager and an Android Context, each drawn from its own provider.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.content.Context;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.HoroscopeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HoroscopeViewModelProvider implements Factory<HoroscopeViewModel> {
  private final Provider<HoroscopeRepository> horoscopeRepositoryProvider;

  private final Provider<YahooAccountManager> accountManagerProvider;

  private final Provider<Context> contextProvider;

  public HoroscopeViewModelProvider(
      Provider<HoroscopeRepository> horoscopeRepositoryProvider,
      Provider<YahooAccountManager> accountManagerProvider,
      Provider<Context> contextProvider) {
    this.horoscopeRepositoryProvider = horoscopeRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HoroscopeViewModel get() {
    // The arguments follow the view model constructor: repository, then account manager, then
    // context. Providers are queried anew on every call, so this class holds no values between
    // calls.
    return new HoroscopeViewModel(
        horoscopeRepositoryProvider.get(),
        accountManagerProvider.get(),
        contextProvider.get());
  }
}
