/*
 * Sets SportsFeedViewModel's config and account fields by direct assignment. injectMembers does
 * nothing, so the fields are filled only by the static helpers, which SportsFeedViewModelFactory
 * calls after construction.
 */
package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

public final class SportsFeedViewModelMembersInjector implements MembersInjector<SportsFeedViewModel>
{
	@Override
	public void injectMembers(SportsFeedViewModel instance)
	{
	}

	public static void injectUserManager(SportsFeedViewModel instance, AppConfig userManager)
	{
		instance.yahooAppConfig = userManager;
	}

	public static void injectAccount(SportsFeedViewModel instance, YahooAccountManager account)
	{
		instance.accountManager = account;
	}
}
