/*
 * Each get() call builds a new SportsFeedViewModel and then hands it to
 * SportsFeedViewModelMembersInjector. The injector's static helpers assign the config and account
 * fields directly.
 */
package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.injection2.SportsRepository;
import com.yahoo.apps.yahooapp.injection2.TopicsManagementRepository;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates SportsFeedViewModel from both repositories, then sets the config and account as fields.
 */
public final class SportsFeedViewModelFactory implements Factory<SportsFeedViewModel>
{
	private final Provider<SportsRepository> sportsRepositoryProvider;
	/**
	 * Supplies the TopicsManagementRepository that is passed as the second constructor argument.
	 */
	private final Provider<TopicsManagementRepository> feedRepositoryProvider;
	/**
	 * Despite its name, this provider supplies the AppConfig that ends up in the view model's
	 * yahooAppConfig field.
	 */
	private final Provider<AppConfig> userManagerProvider;
	private final Provider<YahooAccountManager> accountProvider;

	public SportsFeedViewModelFactory(Provider<SportsRepository> sportsRepositoryProvider,
			Provider<TopicsManagementRepository> feedRepositoryProvider,
			Provider<AppConfig> userManagerProvider,
			Provider<YahooAccountManager> accountProvider)
	{
		this.sportsRepositoryProvider = sportsRepositoryProvider;
		this.feedRepositoryProvider = feedRepositoryProvider;
		this.userManagerProvider = userManagerProvider;
		this.accountProvider = accountProvider;
	}

	@Override
	public SportsFeedViewModel get()
	{
		SportsFeedViewModel instance = new SportsFeedViewModel(
				sportsRepositoryProvider.get(),
				feedRepositoryProvider.get());
		// Assigned after construction, so neither field is set while the SportsFeedViewModel
		// constructor runs.
		SportsFeedViewModelMembersInjector.injectUserManager(instance, userManagerProvider.get());
		// Each helper writes a separate field, so the order of these two calls does not matter.
		// Both calls must run before the instance is returned.
		SportsFeedViewModelMembersInjector.injectAccount(instance, accountProvider.get());
		return instance;
	}
}
