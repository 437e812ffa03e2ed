package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

public final class SportsFeedViewModelMembersInjector implements MembersInjector<SportsViewModel3>
{
	/**
	 * Empty; SportsFeedViewModelFactory assigns the fields through the static setters below.
	 */
	@Override
	public void injectMembers(SportsViewModel3 instance)
	{
	}

	/**
	 * The parameter is an AppConfig, stored in yahooAppConfig.
	 */
	public static void injectUserManager(SportsViewModel3 instance, AppConfig userManager)
	{
		instance.yahooAppConfig = userManager;
	}

	public static void injectAccount(SportsViewModel3 instance, YahooAccountManager account)
	{
		instance.accountManager = account;
	}
}
