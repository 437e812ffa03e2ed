package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

public final class FinanceViewModelMembersInjector implements MembersInjector<FinanceViewModel> {
  /**
   * Plain field writes, called by the provider right after construction.
   */
  public static void injectConfig(FinanceViewModel instance, AppConfig config) {
    instance.config = config;
  }

  public static void injectAccount(FinanceViewModel instance, YahooAccountManager account) {
    instance.accountManager = account;
  }
}
