/*
 * Dagger factory that produces SportsViewModel instances. Each get() call constructs one from the
 * sports repository, then sets its AppConfig and account manager through
 * SportsSubViewModelMembersInjector.
 */
package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.SportsRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements the raw Factory type, so get() returns Object and callers must cast the result to
 * SportsViewModel.
 */
public final class SportsSubViewModelFactory implements Factory
{
	private final Provider<SportsRepository> sportsRepositoryProvider;
	/**
	 * Supplies the AppConfig that is stored in yahooAppConfig.
	 */
	private final Provider<AppConfig> userManagerProvider;
	private final Provider<YahooAccountManager> accountProvider;

	public SportsSubViewModelFactory(Provider<SportsRepository> sportsRepositoryProvider,
			Provider<AppConfig> userManagerProvider,
			Provider<YahooAccountManager> accountProvider)
	{
		this.sportsRepositoryProvider = sportsRepositoryProvider;
		this.userManagerProvider = userManagerProvider;
		this.accountProvider = accountProvider;
	}
	
	@Override
	public Object get()
	{
		SportsViewModel instance = new SportsViewModel(
				sportsRepositoryProvider.get());
		
		// These fields are set only after construction, so the SportsViewModel constructor must
		// not read yahooAppConfig or accountManager. Each get() asks every provider again.
		SportsSubViewModelMembersInjector.injectUserManager(instance, userManagerProvider.get());
		SportsSubViewModelMembersInjector.injectAccount(instance, accountProvider.get());
		return instance;
	}
}
