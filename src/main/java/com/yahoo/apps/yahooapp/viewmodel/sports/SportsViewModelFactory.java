package com.yahoo.apps.yahooapp.viewmodel.sports;

import com.yahoo.apps.yahooapp.injection2.SportsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds SportsViewModel2 from the repository alone; unlike the other sports factories, it sets no
 * config or account fields.
 */
public final class SportsViewModelFactory implements Factory<SportsViewModel2>
{
	private final Provider<SportsRepository> sportsRepositoryProvider;

	public SportsViewModelFactory(Provider<SportsRepository> sportsRepositoryProvider)
	{
		this.sportsRepositoryProvider = sportsRepositoryProvider;
	}

	@Override
	public SportsViewModel2 get()
	{
		return new SportsViewModel2(sportsRepositoryProvider.get());
	}
}
