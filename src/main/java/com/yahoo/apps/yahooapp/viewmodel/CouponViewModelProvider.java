/*
 * Dagger factory that builds a new CouponViewModel on every get call. Each build takes a coupon
 * repository, a clip repository and an account manager from its providers.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.ClipRepository;
import com.yahoo.apps.yahooapp.injection2.CouponRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CouponViewModelProvider implements Factory<CouponViewModel> {
  private final Provider<CouponRepository> couponRepositoryProvider;

  private final Provider<ClipRepository> clipRepositoryProvider;

  private final Provider<YahooAccountManager> accountManagerProvider;

  public CouponViewModelProvider(
      Provider<CouponRepository> couponRepositoryProvider,
      Provider<ClipRepository> clipRepositoryProvider,
      Provider<YahooAccountManager> accountManagerProvider) {
    this.couponRepositoryProvider = couponRepositoryProvider;
    this.clipRepositoryProvider = clipRepositoryProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public CouponViewModel get() {
    // The providers are asked at each call, not at construction. Whether a repository instance is
    // shared therefore depends on the providers, but the view model itself is always new.
    return new CouponViewModel(
        couponRepositoryProvider.get(), clipRepositoryProvider.get(), accountManagerProvider.get());
  }
}
