package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

import dagger.MembersInjector;

public final class SportsSubViewModelMembersInjector implements MembersInjector<SportsViewModel>
{
	/**
	 * Does nothing on purpose; the factory sets each field through the static methods below.
	 */
	@Override
	public void injectMembers(SportsViewModel instance)
	{
	}

	/**
	 * Writes the field directly, so yahooAppConfig and accountManager must stay visible to this
	 * package.
	 */
	public static void injectUserManager(SportsViewModel subItem, AppConfig userManager)
	{
		subItem.yahooAppConfig = userManager;
	}

	public static void injectAccount(SportsViewModel subItem, YahooAccountManager account)
	{
		subItem.accountManager = account;
	}
}
